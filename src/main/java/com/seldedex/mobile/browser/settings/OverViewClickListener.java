/*
 * Flips the settings fragment's overview checkbox on a click; toggle also fires any change
 * listener set on that box.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class OverViewClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    OverViewClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.overViewCheckBox.toggle();
    }
}
