/*
 * Asks the user to confirm before cookies are cleared from the privacy page. A tap builds an
 * AlertDialog whose Yes button carries a ClearCookiesConfirmListener, which holds this listener
 * and the activity. The No button carries a ClearCookiesCancelListener.
 */
package com.seldedex.mobile.browser.settings;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.DialogHelper;

final class ClearCookiesClickListener implements View.OnClickListener {
    /**
     * The owning privacy page, used for the isAdded check, for its activity and for string
     * resources.
     */
    final PrivacySettingsFragment fragment;

    ClearCookiesClickListener(final PrivacySettingsFragment privacySettingsFragment) {
        this.fragment = privacySettingsFragment;
    }

    // Show cookie clearing dialog
    @Override
    public final void onClick(View v) {

        // Nothing happens when isAdded() returns false. Cookies are cleared only from the Yes button.
        if (fragment.isAdded()) {
            final FragmentActivity activity = fragment.getActivity();
            // The activity is captured once after the isAdded check. It goes to both the builder
            // and the confirm listener, so the Yes action works with the same activity the dialog
            // was shown in.
            final AlertDialog.Builder clearCookiesDialog = new AlertDialog.Builder(
                    activity);

            clearCookiesDialog.setTitle(fragment.getResources().getString(
                    R.string.title_clear_cookies));
            clearCookiesDialog.setMessage(
                    fragment.getResources().getString(R.string.dialog_cookies))
                    .setPositiveButton(
                            fragment.getResources().getString(R.string.action_yes),
                            new ClearCookiesConfirmListener(this, activity))
                    .setNegativeButton(
                            fragment.getResources().getString(R.string.action_no),
                            new ClearCookiesCancelListener(this));
            AlertDialog deleteDialog = clearCookiesDialog.create();
            deleteDialog.show();
            DialogHelper.DialogShower.show(activity, deleteDialog);
        }

    }
}
