/*
 * Writes the checkbox state to the "blockImages" setting on every change; isBlockImages reads this
 * key, defaulting to false until it is first checked.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.CompoundButton;

final class BlockImagesCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedSettingsFragment fragment;

    BlockImagesCheckedListener(AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.putBoolean("blockImages", isChecked);
    }
}
