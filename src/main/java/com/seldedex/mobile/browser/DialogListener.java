package com.seldedex.mobile.browser;

import android.view.View;

import com.seldedex.mobile.browser.tabs.Tab;

/**
 * "Open now" on the snackbar of a tab opened in the background: shows the newest tab.
 */
final class DialogListener implements View.OnClickListener {
    final BrowserActivity activity;

    DialogListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tab tabs = activity.tabManager;
        tabs.currentIndex = tabs.size() - 1;
        activity.checkTabsOnResume();
    }
}
