/*
 * Toolbar forward button: each click passes the activity to BrowserActivity.goForwardIfPossible.
 */
package com.seldedex.mobile.browser;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    ForwardClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserActivity.goForwardIfPossible(activity);
    }
}
