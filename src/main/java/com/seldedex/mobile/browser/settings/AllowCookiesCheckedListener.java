/*
 * Writes the checkbox state to the "cookies" setting through the fragment's prefs on every change;
 * isCookiesEnabled reads this key, defaulting to true.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class AllowCookiesCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedSettingsFragment fragment;

    AllowCookiesCheckedListener(AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("cookies", isChecked);
    }
}
