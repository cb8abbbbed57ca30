/*
 * Stores each new checked state of the button this is attached to under the "wideViewPort" key of
 * the settings fragment's preferences.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class WideViewPortCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    WideViewPortCheckedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.preferences.putBoolean("wideViewPort", isChecked);
    }
}
