package com.seldedex.mobile.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;

/**
 * Registered for ACTION_DOWNLOAD_COMPLETE while the browser is in front; BrowserActivity sets
 * context and parent on resume and clears them on pause.
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {

    private static DownloadCompleteReceiver instance;

    public Context context;
    public View parent;

    public static synchronized DownloadCompleteReceiver getInstance() {
        if (instance == null) {
            instance = new DownloadCompleteReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Snackbar.make(parent, context.getString(R.string.download_complete), Snackbar.LENGTH_LONG).show();
    }
}
