/*
 * Handles the refusing button of the history-clearing confirmation that ClearHistoryClickListener
 * opens; onClick does nothing, so every history row is kept.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;

final class ClearHistoryCancelListener implements DialogInterface.OnClickListener {
    final ClearHistoryClickListener parent;

    ClearHistoryCancelListener(ClearHistoryClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do: the button closes the dialog.
    }
}
