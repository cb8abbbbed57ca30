/*
 * Writes the checkbox state to "clearHistoryExit" on every change. This is one of the three flags
 * that AppPreferences.isClearOnExit combines with OR.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class ClearHistoryExitCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PrivacySettingsFragment fragment;

    ClearHistoryExitCheckedListener(PrivacySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("clearHistoryExit", isChecked);
    }
}
