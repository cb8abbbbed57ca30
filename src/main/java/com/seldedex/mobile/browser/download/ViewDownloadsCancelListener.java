/*
 * Closes the dialog it is attached to when its button is pressed, and does nothing else.
 */
package com.seldedex.mobile.browser.download;

import android.content.DialogInterface;

public final class ViewDownloadsCancelListener implements DialogInterface.OnClickListener {

    public ViewDownloadsCancelListener(DownloadController owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
