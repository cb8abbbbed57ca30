/*
 * Stores each new checked state of the button this is attached to under the "restoreTabs" key of
 * the advanced fragment's preferences.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class RestoreTabsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedSettingsFragment fragment;

    RestoreTabsCheckedListener(AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("restoreTabs", isChecked);
    }
}
