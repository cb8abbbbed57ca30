/*
 * Accept button of the consent screen: it writes a preference through the activity's prefs, swaps
 * the consent view for the main layout, then lets the activity continue.
 */
package com.seldedex.mobile.browser;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Remembers the consent, shows the browser, and runs the notification action that waited for it.
 */
final class ConsentAcceptListener implements View.OnClickListener {
    final MainActivity activity;
    final View consentLayout;
    final FrameLayout mainLayout;

    ConsentAcceptListener(MainActivity activity, View consentLayout, FrameLayout mainLayout) {
        this.activity = activity;
        this.consentLayout = consentLayout;
        this.mainLayout = mainLayout;
    }

    @Override
    public void onClick(View v) {
        // The preference key is "consentAccepted"; anything that checks the consent must read the
        // same key.
        activity.prefs.putBoolean("consentAccepted", true);
        consentLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // Runs last, once the browser layout is already visible.
        activity.runNotificationAction();
    }
}
