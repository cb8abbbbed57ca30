package com.seldedex.mobile.browser;

import android.view.View;

/**
 * Without consent the browser is left, as back does on the consent page.
 */
final class ConsentDeclineListener implements View.OnClickListener {
    final MainActivity activity;

    ConsentDeclineListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishBrowsing();
    }
}
