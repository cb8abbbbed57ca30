package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.widget.EditText;

final class CustomHomepageOkListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final EditText homepageInput;

    CustomHomepageOkListener(SettingsFragment fragment, EditText homepageInput) {
        this.fragment = fragment;
        this.homepageInput = homepageInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored by the homepage picker's OK, which is still open under this dialog.
        fragment.homepage = homepageInput.getText().toString();
    }
}
