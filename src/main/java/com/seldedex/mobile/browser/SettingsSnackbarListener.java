package com.seldedex.mobile.browser;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Opens this app's page of the system settings, where a refused permission can be granted.
 */
final class SettingsSnackbarListener implements View.OnClickListener {
    final BrowserActivity activity;

    SettingsSnackbarListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
