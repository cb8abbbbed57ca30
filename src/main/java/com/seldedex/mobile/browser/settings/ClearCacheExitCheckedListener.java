/*
 * Writes the checkbox state to "clearCacheExit" on every change. This is one of the three flags
 * that AppPreferences.isClearOnExit combines with OR.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class ClearCacheExitCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PrivacySettingsFragment fragment;

    ClearCacheExitCheckedListener(PrivacySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("clearCacheExit", isChecked);
    }
}
