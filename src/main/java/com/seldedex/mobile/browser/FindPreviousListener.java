/*
 * Previous-match button of the find bar; with no current tab a click does nothing.
 */
package com.seldedex.mobile.browser;

import android.view.View;

final class FindPreviousListener implements View.OnClickListener {
    final BrowserActivity activity;

    FindPreviousListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentTab != null) {
            // false steps backward through the matches of the last find.
            activity.currentTab.webView.findNext(false);
        }
    }
}
