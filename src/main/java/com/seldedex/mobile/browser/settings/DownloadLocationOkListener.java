/*
 * Saves the choice from the download-location dialog. Radio button setting1 selects a custom
 * folder (option 1), and anything else selects the default Downloads folder (option 0). The option
 * and the relative path go into preferences, and the settings row shows the resulting full path.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.BrowserConstants;

final class DownloadLocationOkListener implements DialogInterface.OnClickListener {
    final DownloadLocationClickListener parent;
    final RadioGroup group;
    final EditText customDownloadPath;
    final int prefixLength;

    DownloadLocationOkListener(DownloadLocationClickListener parent, RadioGroup group, EditText customDownloadPath,
                               int prefixLength) {
        this.parent = parent;
        this.group = group;
        this.customDownloadPath = customDownloadPath;
        this.prefixLength = prefixLength;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment fragment = parent.fragment;
        // Any other checked id, including -1 when nothing is checked, gives option 0.
        int option = group.getCheckedRadioButtonId() == R.id.setting1 ? 1 : 0;
        // Stored relative to STORAGE_ROOT: the custom path without its fixed prefix.
        fragment.downloadPath = option == 1
                ? customDownloadPath.getText().toString().substring(prefixLength) : Environment.DIRECTORY_DOWNLOADS;
        // These are the two keys that AppPreferences.getDownloadOption and getDownloadPath read,
        // and DownloadController uses them when it enqueues a download.
        fragment.preferences.putInt("downloadOption", option);
        fragment.preferences.putString("downloadLocation", fragment.downloadPath);
        // For example, a field text of STORAGE_ROOT + "/Music", with prefixLength covering
        // STORAGE_ROOT and the slash, stores "Music" and shows STORAGE_ROOT + "/Music" again.
        fragment.downloadText.setText(BrowserConstants.STORAGE_ROOT + "/" + fragment.downloadPath);
    }
}
