/*
 * Button listener of the find dialog: any button passes the typed text to
 * BrowserActivity.showFindBar, since which is never checked.
 */
package com.seldedex.mobile.browser;

import android.content.DialogInterface;
import android.widget.EditText;

final class FindDialogListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    final EditText findText;

    FindDialogListener(BrowserActivity activity, EditText findText) {
        this.activity = activity;
        this.findText = findText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field is read at click time, and empty text is passed on as well.
        BrowserActivity.showFindBar(activity, findText.getText().toString());
    }
}
