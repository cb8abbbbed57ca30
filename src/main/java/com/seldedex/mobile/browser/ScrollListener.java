package com.seldedex.mobile.browser;

import android.view.ViewTreeObserver;

/**
 * Swipe-to-refresh is on only at the top of the page, so each scroll checks it again.
 */
final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final BrowserActivity activity;

    ScrollListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged() {
        BrowserActivity.refreshSwipeState(activity);
    }
}
