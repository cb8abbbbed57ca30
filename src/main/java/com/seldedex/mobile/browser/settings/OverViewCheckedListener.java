/*
 * Stores each new checked state of the button this is attached to under the "overView" key of the
 * settings fragment's preferences, so every change is saved at once.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class OverViewCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    OverViewCheckedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.preferences.putBoolean("overView", isChecked);
    }
}
