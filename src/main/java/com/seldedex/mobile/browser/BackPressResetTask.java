package com.seldedex.mobile.browser;

/**
 * Back presses further apart than its delay do not count as quick ones.
 */
final class BackPressResetTask implements Runnable {
    final BrowserActivity activity;

    BackPressResetTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BrowserActivity.resetBackPressCount(activity);
    }
}
