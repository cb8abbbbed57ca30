package com.seldedex.mobile.browser;

/**
 * Ends the window in which closing the last tab again leaves the browser.
 */
final class ExitResetTask implements Runnable {
    final BrowserActivity activity;

    ExitResetTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BrowserActivity.clearExitPending(activity);
    }
}
