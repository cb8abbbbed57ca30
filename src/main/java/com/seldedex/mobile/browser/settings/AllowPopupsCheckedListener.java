/*
 * Writes the checkbox state to the "newWindows" setting on every change; isAllowPopups reads this
 * key, defaulting to false until it is first checked.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class AllowPopupsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedSettingsFragment fragment;

    AllowPopupsCheckedListener(AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("newWindows", isChecked);
    }
}
