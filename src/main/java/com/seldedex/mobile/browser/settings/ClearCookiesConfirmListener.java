/*
 * Deletes every WebView cookie when the confirming button of the dialog is pressed, using the
 * CookieManager call that the running Android version provides.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

final class ClearCookiesConfirmListener implements DialogInterface.OnClickListener {
    final ClearCookiesClickListener parent;
    final FragmentActivity activity;

    ClearCookiesConfirmListener(ClearCookiesClickListener parent, FragmentActivity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Below Lollipop, only the synchronous removeAllCookie exists, and CookieSyncManager must
        // be created before it is used. From Lollipop on, removeAllCookies runs asynchronously,
        // and the null callback means that no result is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().removeAllCookie();
        } else {
            CookieManager.getInstance().removeAllCookies(null);
        }
    }
}
