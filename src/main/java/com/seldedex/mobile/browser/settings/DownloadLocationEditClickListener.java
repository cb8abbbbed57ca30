/*
 * Keeps taps in the custom download path field from placing the cursor inside the fixed
 * storage-root prefix that the text watcher also protects.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;
import android.widget.EditText;

final class DownloadLocationEditClickListener implements View.OnClickListener {
    final DownloadLocationClickListener parent;
    final EditText customDownloadPath;
    final int prefixLength;

    DownloadLocationEditClickListener(DownloadLocationClickListener parent, EditText customDownloadPath, int prefixLength) {
        this.parent = parent;
        this.customDownloadPath = customDownloadPath;
        this.prefixLength = prefixLength;
    }

    @Override
    public void onClick(View v) {
        // The cursor may not rest inside the fixed prefix.
        if (customDownloadPath.getSelectionStart() < prefixLength) {
            // For example, with a prefixLength of 12, a tap that lands at position 5 moves the
            // cursor after the last character instead.
            customDownloadPath.setSelection(customDownloadPath.length());
        }
    }
}
