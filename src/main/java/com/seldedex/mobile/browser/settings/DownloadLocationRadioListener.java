/*
 * Reacts to the download location radio buttons. Choosing setting0 hides the custom path field and
 * detaches the parent's text watcher. Choosing setting1 refills the field with the prefix and the
 * stored path, shows it, reattaches the watcher, focuses the field and puts the cursor at the end.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.seldedex.mobile.browser.swipe.R;

final class DownloadLocationRadioListener implements RadioGroup.OnCheckedChangeListener {
    final DownloadLocationClickListener parent;
    final EditText customDownloadPath;
    final String prefix;

    DownloadLocationRadioListener(DownloadLocationClickListener downloadLocationClickListener, EditText customDownloadPath, String prefix) {
        this.parent = downloadLocationClickListener;
        this.customDownloadPath = customDownloadPath;
        this.prefix = prefix;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.setting0) {
            customDownloadPath.setVisibility(View.GONE);
            customDownloadPath
                    .removeTextChangedListener(parent.textWatcher);
        }
        if (checkedId == R.id.setting1) {
            // The text is set before the watcher is added, so this refill does not reach the
            // watcher as an edit.
            customDownloadPath.setText(prefix
                    + parent.fragment.preferences.getDownloadPath());
            int length = customDownloadPath.getText().toString().length();
            customDownloadPath.setVisibility(View.VISIBLE);
            customDownloadPath.addTextChangedListener(parent.textWatcher);
            customDownloadPath.requestFocus();
            customDownloadPath.setSelection(length);
        }
    }
}
