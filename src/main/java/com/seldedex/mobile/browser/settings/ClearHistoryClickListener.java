/*
 * Asks the user to confirm before browsing history is cleared from the privacy page. While the
 * fragment is attached, each tap builds a new AlertDialog whose title and text come from string
 * resources. The Yes button carries a ClearHistoryConfirmListener holding this listener and the
 * activity, and the No button carries a ClearHistoryCancelListener. No history is cleared in this
 * class itself.
 */
package com.seldedex.mobile.browser.settings;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.DialogHelper;

final class ClearHistoryClickListener implements View.OnClickListener {
    /**
     * Privacy page that owns the clear history row; read for isAdded, for its activity and for its
     * resources.
     */
    final PrivacySettingsFragment fragment;

    ClearHistoryClickListener(final PrivacySettingsFragment privacySettingsFragment) {
        this.fragment = privacySettingsFragment;
    }

    // Show history clearing dialog
    @Override
    public final void onClick(View v) {

        // Nothing happens when isAdded() returns false. History is cleared only from the Yes button.
        if (fragment.isAdded()) {
            final FragmentActivity activity = fragment.getActivity();
            // The dialog builder and the confirm listener share this activity reference, taken
            // only after the isAdded check has passed.
            final AlertDialog.Builder clearHistoryDialog = new AlertDialog.Builder(
                    activity);

            clearHistoryDialog
                    .setTitle(fragment.getResources().getString(
                            R.string.title_clear_history));
            clearHistoryDialog
                    .setMessage(
                            fragment.getResources().getString(
                                    R.string.dialog_history))
                    .setPositiveButton(
                            fragment.getResources().getString(R.string.action_yes),
                            new ClearHistoryConfirmListener(this, activity))
                    .setNegativeButton(
                            fragment.getResources().getString(R.string.action_no),
                            new ClearHistoryCancelListener(this));
            AlertDialog deleteDialog = clearHistoryDialog.create();
            deleteDialog.show();
            DialogHelper.DialogShower.show(activity, deleteDialog);

        }

    }

}
