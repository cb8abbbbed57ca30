/*
 * Writes the checkbox state to the "location" key through the privacy fragment's prefs on every
 * change, so the stored value follows the box.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class LocationCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PrivacySettingsFragment fragment;

    LocationCheckedListener(PrivacySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("location", isChecked);
    }
}
