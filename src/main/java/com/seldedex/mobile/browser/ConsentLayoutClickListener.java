package com.seldedex.mobile.browser;

import android.view.View;

/**
 * Takes the clicks on the consent page, so that the browser beneath it does not get them.
 */
final class ConsentLayoutClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConsentLayoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
