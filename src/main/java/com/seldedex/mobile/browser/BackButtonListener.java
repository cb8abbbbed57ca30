/*
 * Toolbar back button: each click hands the stored activity to BrowserActivity.goBackIfPossible,
 * which decides what back does.
 */
package com.seldedex.mobile.browser;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    final BrowserActivity activity;

    BackButtonListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserActivity.goBackIfPossible(activity);
    }
}
