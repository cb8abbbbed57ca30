/*
 * Hides the keyboard before loading and passes the URL bar's raw text to
 * BrowserActivity.loadUrlFrom with 0 as its last argument. Returning true marks the action as
 * consumed.
 */
package com.seldedex.mobile.browser;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.seldedex.mobile.browser.utils.MessageUtils;

/**
 * The keyboard's go, search or done action loads the URL bar's text as typed.
 */
final class UrlEditorActionListener implements TextView.OnEditorActionListener {
    final BrowserActivity activity;

    UrlEditorActionListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE) {
            MessageUtils.hideKeyboard(activity.urlBar, activity.appContext);
            BrowserActivity.loadUrlFrom(activity, activity.urlBar.getText().toString(), 0);
            return true;
        }
        // Other actions, such as IME_ACTION_NEXT, return false, so the TextView's default handling
        // still runs.
        return false;
    }
}
