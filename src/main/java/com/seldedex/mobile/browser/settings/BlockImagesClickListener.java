/*
 * Lets a tap on the row flip the block-images checkbox; toggle goes through setChecked, so the
 * box's checked-change listener sees the change.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class BlockImagesClickListener implements View.OnClickListener {
    final AdvancedSettingsFragment fragment;

    BlockImagesClickListener(AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.blockImagesBox.toggle();
    }
}
