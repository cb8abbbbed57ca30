/*
 * Stores each new checked state of the button this is attached to under the "saveFormData" key of
 * the privacy fragment's preferences.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class SaveFormDataCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PrivacySettingsFragment fragment;

    SaveFormDataCheckedListener(PrivacySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("saveFormData", isChecked);
    }
}
