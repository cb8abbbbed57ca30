/*
 * Handles the refusing button of the cookie-clearing confirmation that ClearCookiesClickListener
 * opens; onClick does nothing, so every cookie stays as it is.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;

final class ClearCookiesCancelListener implements DialogInterface.OnClickListener {
    final ClearCookiesClickListener parent;

    ClearCookiesCancelListener(ClearCookiesClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do: the button closes the dialog.
    }
}
