package com.seldedex.mobile.browser;

import android.view.View;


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
        activity.tabs.currentIndex = activity.tabs.size() - 1;
        activity.checkTabsOnResume();
    }
}
