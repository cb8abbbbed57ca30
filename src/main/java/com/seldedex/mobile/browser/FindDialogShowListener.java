/*
 * Raises the soft keyboard for the find dialog's text field as soon as the dialog appears on
 * screen.
 */
package com.seldedex.mobile.browser;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class FindDialogShowListener implements DialogInterface.OnShowListener {
    final BrowserActivity activity;
    final EditText findText;

    FindDialogShowListener(BrowserActivity activity, EditText findText) {
        this.activity = activity;
        this.findText = findText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Asked for at show time, when the field is in a window; SHOW_IMPLICIT is a request the
        // system may ignore.
        activity.inputMethodManager.showSoftInput(findText, InputMethodManager.SHOW_IMPLICIT);
    }
}
