/*
 * Flips the privacy fragment's save-form-data checkbox on a click; toggle also fires any change
 * listener set on that box.
 */
package com.seldedex.mobile.browser.settings;

import android.view.View;

final class SaveFormDataClickListener implements View.OnClickListener {
    final PrivacySettingsFragment fragment;

    SaveFormDataClickListener(PrivacySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveFormDataBox.toggle();
    }
}
