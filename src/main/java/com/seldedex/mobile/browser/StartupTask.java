package com.seldedex.mobile.browser;

import android.content.Context;
import android.os.AsyncTask;

import com.seldedex.mobile.browser.stats.TabStatistics;

/**
 * Start-up work off the UI thread: the statistics of earlier sessions are read back, and an update
 * since the last start is counted.
 */
final class StartupTask extends AsyncTask<Boolean, Void, Void> {
    final MainActivity activity;
    final Context appContext;

    StartupTask(final MainActivity activity, final Context appContext) {
        this.activity = activity;
        this.appContext = appContext;
    }

    @Override
    protected Void doInBackground(Boolean... wasUpdated) {
        TabStatistics stats = TabStatistics.getInstance();
        stats.load(appContext);
        if (wasUpdated[0]) {
            stats.increment("updateCount", true);
        }
        return null;
    }
}
