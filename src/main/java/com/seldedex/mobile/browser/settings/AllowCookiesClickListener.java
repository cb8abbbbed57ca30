/*
 * Lets a tap anywhere on the row flip the cookies checkbox; toggle goes through setChecked, so the
 * box's checked-change listener sees the change.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class AllowCookiesClickListener implements View.OnClickListener {
    final AdvancedSettingsFragment fragment;

    AllowCookiesClickListener(AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.allowCookiesBox.toggle();
    }
}
