/*
 * Runs BrowserActivity.setupAutoComplete for the activity's URL bar when a thread or handler runs
 * this task.
 */
package com.seldedex.mobile.browser;

final class PreloadTask implements Runnable {
    final BrowserActivity activity;

    PreloadTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BrowserActivity.setupAutoComplete(activity, activity.urlBar);
    }
}
