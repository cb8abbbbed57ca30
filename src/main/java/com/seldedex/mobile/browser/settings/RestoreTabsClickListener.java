/*
 * Flips the advanced fragment's restore-tabs checkbox on a click; toggle also fires any change
 * listener set on that box.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class RestoreTabsClickListener implements View.OnClickListener {
    final AdvancedSettingsFragment fragment;

    RestoreTabsClickListener(AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.restoreTabsBox.toggle();
    }
}
