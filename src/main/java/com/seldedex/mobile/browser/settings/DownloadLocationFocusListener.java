/*
 * Places the cursor at the end of the custom download path whenever the field gains focus, so
 * typing starts after the fixed prefix.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;
import android.widget.EditText;

final class DownloadLocationFocusListener implements View.OnFocusChangeListener {
    final DownloadLocationClickListener parent;
    final EditText customDownloadPath;

    DownloadLocationFocusListener(DownloadLocationClickListener parent, EditText customDownloadPath) {
        this.parent = parent;
        this.customDownloadPath = customDownloadPath;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus leaves the selection unchanged.
        if (hasFocus) {
            customDownloadPath.setSelection(customDownloadPath.length());
        }
    }
}
