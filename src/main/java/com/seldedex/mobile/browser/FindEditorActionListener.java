/*
 * Editor action listener on the find dialog's text field; it does the same as the dialog's button
 * but also closes the dialog itself.
 */
package com.seldedex.mobile.browser;

import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The keyboard's search action in the find dialog searches at once and closes the dialog.
 */
final class FindEditorActionListener implements TextView.OnEditorActionListener {
    final BrowserActivity activity;
    final EditText findText;
    final AlertDialog dialog;

    FindEditorActionListener(BrowserActivity activity, EditText findText, AlertDialog dialog) {
        this.activity = activity;
        this.findText = findText;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId and event are not checked, so any editor action starts the search.
        BrowserActivity.showFindBar(activity, findText.getText().toString());
        dialog.dismiss();
        // true marks the action as handled, so no default handling follows.
        return true;
    }
}
