package com.seldedex.mobile.browser;

import android.view.KeyEvent;
import android.view.View;

import com.seldedex.mobile.browser.utils.MessageUtils;

/**
 * Enter in the URL bar loads its text as typed. Both key events are consumed, so the text loads
 * once.
 */
final class UrlKeyListener implements View.OnKeyListener {
    final BrowserActivity activity;

    UrlKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            MessageUtils.hideKeyboard(activity.urlBar, activity.appContext);
            BrowserActivity.loadUrlFrom(activity, activity.urlBar.getText().toString(), 0);
        }
        return true;
    }
}
