/*
 * Lets a tap on the row flip the clear-cookies-on-exit checkbox; toggle goes through setChecked,
 * so the box's checked-change listener sees it.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class ClearCookiesExitClickListener implements View.OnClickListener {
    final PrivacySettingsFragment fragment;

    ClearCookiesExitClickListener(PrivacySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearCookiesExitBox.toggle();
    }
}
