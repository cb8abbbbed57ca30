/*
 * Flips the settings fragment's wide-viewport checkbox on a click; toggle also fires any change
 * listener set on that box.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class WideViewPortClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    WideViewPortClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.wideViewPortCheckBox.toggle();
    }
}
