/*
 * Click listener that reloads the current tab through BrowserActivity.reloadCurrentTab; its only
 * state is the activity it acts on.
 */
package com.seldedex.mobile.browser;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    RefreshClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserActivity.reloadCurrentTab(activity);
    }
}
