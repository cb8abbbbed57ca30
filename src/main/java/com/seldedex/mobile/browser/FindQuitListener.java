/*
 * Close button of the find bar, built with the bar view it hides.
 */
package com.seldedex.mobile.browser;

import android.view.View;

/**
 * Closes the find bar and drops the page's match highlights.
 */
final class FindQuitListener implements View.OnClickListener {
    final BrowserActivity activity;
    final View searchBar;

    FindQuitListener(BrowserActivity activity, View searchBar) {
        this.activity = activity;
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentTab != null) {
            activity.currentTab.webView.clearMatches();
        }
        // The bar is hidden even when there is no current tab.
        searchBar.setVisibility(View.GONE);
    }
}
