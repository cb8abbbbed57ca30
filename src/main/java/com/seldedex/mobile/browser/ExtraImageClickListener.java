package com.seldedex.mobile.browser;

import android.content.DialogInterface;

/**
 * The image dialog for an image found by the hit test; the same buttons as ImageClickListener.
 */
final class ExtraImageClickListener implements DialogInterface.OnClickListener {
    final ImageClickListener listener;

    ExtraImageClickListener(BrowserActivity activity, String url) {
        this.listener = new ImageClickListener(activity, url);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, which);
    }
}
