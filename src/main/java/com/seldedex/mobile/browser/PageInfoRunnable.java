package com.seldedex.mobile.browser;

/**
 * Records a visited page in the history, off the UI thread.
 */
final class PageInfoRunnable implements Runnable {
    final MainActivity activity;
    final String url;
    final String title;

    PageInfoRunnable(MainActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    @Override
    public void run() {
        activity.sessionManager.addVisit(url, title);
    }
}
