package com.seldedex.mobile.browser;

import android.view.View;

import com.seldedex.mobile.browser.utils.MessageUtils;

/**
 * A tap on the layer over the page ends the URL bar's editing.
 */
final class FocusClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    FocusClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.urlBar.clearFocus();
        MessageUtils.hideKeyboard(activity.urlBar, activity.appContext);
    }
}
