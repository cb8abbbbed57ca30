package com.seldedex.mobile.browser;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * While the user types in the URL bar, the end icon is the clear icon for some text and the mic
 * for none. Changes made by updateUrlBar are told apart through consumeUrlChanged.
 */
final class UrlTextWatcher implements TextWatcher {
    final BrowserActivity activity;

    UrlTextWatcher(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!activity.consumeUrlChanged() && activity.urlBar.hasFocus()) {
            activity.currentIcon = s.length() > 0 ? activity.clearIcon : activity.micIcon;
            activity.urlBar.setCompoundDrawables(activity.securityIcon, null, activity.currentIcon, null);
        }
    }
}
