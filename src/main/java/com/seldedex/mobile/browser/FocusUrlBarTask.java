/*
 * Runnable that gives the URL bar focus and then asks for the soft keyboard on it.
 */
package com.seldedex.mobile.browser;

import android.view.inputmethod.InputMethodManager;

final class FocusUrlBarTask implements Runnable {
    final BrowserActivity activity;

    FocusUrlBarTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus comes first, because the keyboard is shown for the focused field.
        activity.urlBar.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.urlBar, InputMethodManager.SHOW_IMPLICIT);
    }
}
