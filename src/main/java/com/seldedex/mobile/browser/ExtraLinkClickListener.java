package com.seldedex.mobile.browser;

import android.content.DialogInterface;

/**
 * The link dialog for a link found by the hit test; the same buttons as LinkClickListener.
 */
final class ExtraLinkClickListener implements DialogInterface.OnClickListener {
    final LinkClickListener listener;

    ExtraLinkClickListener(BrowserActivity activity, String url) {
        this.listener = new LinkClickListener(activity, url);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, which);
    }
}
