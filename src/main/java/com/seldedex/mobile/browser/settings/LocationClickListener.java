/*
 * Lets a click on the view it is set on flip the privacy fragment's location checkbox, as if the
 * box were tapped.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class LocationClickListener implements View.OnClickListener {
    final PrivacySettingsFragment fragment;

    LocationClickListener(PrivacySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.locationBox.toggle();
    }
}
