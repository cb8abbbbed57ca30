/*
 * Handles cancelling of the user-agent dialog. It only detaches the parent's custom-agent input
 * from the dialog's root layout, matching the last step of UserAgentOkListener.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.widget.LinearLayout;

final class UserAgentDismissListener implements DialogInterface.OnCancelListener {
    final UserAgentClickListener parent;
    final LinearLayout root;

    UserAgentDismissListener(UserAgentClickListener parent, LinearLayout root) {
        this.parent = parent;
        this.root = root;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Frees the reused field for the next dialog; nothing is stored.
        root.removeView(parent.customAgentInput);
    }
}
