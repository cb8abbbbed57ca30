package com.seldedex.mobile.browser;

import android.content.DialogInterface;

/**
 * The link dialog's buttons: new tab, open here, copy, as DialogClickListener does them.
 */
final class LinkClickListener implements DialogInterface.OnClickListener {
    final DialogClickListener listener;

    LinkClickListener(BrowserActivity activity, String url) {
        this.listener = new DialogClickListener(activity, url, new DialogListener(activity));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, which);
    }
}
