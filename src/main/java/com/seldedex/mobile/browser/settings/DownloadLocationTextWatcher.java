/*
 * Guards the fixed storage-root prefix of the custom download path. beforeTextChanged saves the
 * text, and afterTextChanged restores that saved text whenever an edit leaves the field without
 * STORAGE_ROOT + "/" at the start.
 */
package com.seldedex.mobile.browser.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.seldedex.mobile.browser.utils.BrowserConstants;

final class DownloadLocationTextWatcher implements TextWatcher {
    final DownloadLocationClickListener parent;
    final EditText customDownloadPath;
    final int prefixLength;
    /**
     * Set on every beforeTextChanged, so it holds the text as it was just before the current edit.
     */
    private String previous;

    DownloadLocationTextWatcher(DownloadLocationClickListener parent, EditText customDownloadPath, int prefixLength) {
        this.parent = parent;
        this.customDownloadPath = customDownloadPath;
        this.prefixLength = prefixLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previous = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An edit that reaches into the fixed prefix is undone; the restored text passes this check.
        if (!s.toString().startsWith(BrowserConstants.STORAGE_ROOT + "/")) {
            s.replace(0, s.length(), previous);
            // Puts the cursor just after the prefix. For example, deleting the slash in
            // STORAGE_ROOT + "/Music" restores the old text and leaves the cursor before "Music".
            customDownloadPath.setSelection(prefixLength);
        }
    }
}
