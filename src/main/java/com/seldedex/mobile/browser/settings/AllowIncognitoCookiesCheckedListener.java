/*
 * Writes the checkbox state to "incognitoCookies" on every change; isIncognitoCookiesEnabled reads
 * this key, defaulting to false, so the setting is off until it is first checked.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class AllowIncognitoCookiesCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedSettingsFragment fragment;

    AllowIncognitoCookiesCheckedListener(AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("incognitoCookies", isChecked);
    }
}
