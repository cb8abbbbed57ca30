/*
 * Turns the privacy-policy phrase of the consent notice into a tapped link that asks MainActivity
 * to show the privacy page in its consent web view, drawn in the consent link color.
 */
package com.seldedex.mobile.browser;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;

final class PrivacySpan extends ClickableSpan {
    final MainActivity activity;

    PrivacySpan(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        activity.showConsentWebView("http://docs.example/static/mobile/documents/legal/browser-pp.html");
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The parent call keeps the default link styling, and only the color is replaced
        // afterwards.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(activity, R.color.consent_link));
    }
}
