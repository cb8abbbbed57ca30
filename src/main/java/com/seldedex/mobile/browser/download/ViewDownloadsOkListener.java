/*
 * Handles the confirming button of a dialog by opening the system app-details screen for the
 * Downloads provider package.
 */
package com.seldedex.mobile.browser.download;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.seldedex.mobile.browser.BrowserActivity;

/**
 * Leads the user to the settings of the disabled Downloads provider, so it can be enabled.
 */
public final class ViewDownloadsOkListener implements DialogInterface.OnClickListener {
    /**
     * The activity used to start either settings screen.
     */
    final BrowserActivity activity;

    public ViewDownloadsOkListener(DownloadController owner, BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.android.providers.downloads")));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }
}
