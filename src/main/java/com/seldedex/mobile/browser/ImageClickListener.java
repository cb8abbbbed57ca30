package com.seldedex.mobile.browser;

import android.content.DialogInterface;

import com.seldedex.mobile.browser.download.DownloadController;

/**
 * The image dialog's buttons: new tab and open here as for a link, and download.
 */
final class ImageClickListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    final String url;

    ImageClickListener(BrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            DownloadController.getInstance().download(activity, url);
        } else {
            new LinkClickListener(activity, url).onClick(dialog, which);
        }
    }
}
