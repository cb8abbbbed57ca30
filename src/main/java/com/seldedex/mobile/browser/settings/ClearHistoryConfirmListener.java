/*
 * Empties the history table through SessionManager when the confirming button is pressed, deleting
 * all rows in one statement.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.seldedex.mobile.browser.session.SessionManager;

final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    final ClearHistoryClickListener parent;
    final FragmentActivity activity;

    ClearHistoryConfirmListener(ClearHistoryClickListener parent, FragmentActivity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity serves only as a context here: SessionManager.getInstance keeps the
        // application context, so it does not hold on to the activity.
        SessionManager.getInstance(activity).clearHistory();
    }
}
