/*
 * Writes the checkbox state to the "fullscreen" setting on every change; isFullScreen reads this
 * key, defaulting to false until it is first checked.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class ImmersiveModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    ImmersiveModeCheckedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.preferences.putBoolean("fullscreen", isChecked);
    }
}
