/*
 * Lets a tap on the row flip the immersive-mode checkbox; toggle goes through setChecked, so the
 * box's checked-change listener sees the change.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class ImmersiveModeClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ImmersiveModeClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.immersiveModeCheckBox.toggle();
    }
}
