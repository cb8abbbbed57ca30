/*
 * Next-match button of the find bar; with no current tab a click does nothing.
 */
package com.seldedex.mobile.browser;

import android.view.View;

final class FindNextListener implements View.OnClickListener {
    final BrowserActivity activity;

    FindNextListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentTab != null) {
            // true steps forward through the matches of the last find.
            activity.currentTab.webView.findNext(true);
        }
    }
}
