package com.seldedex.mobile.browser.startpage;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * A landing page shown over the browser: a WebView with the entry's URL.
 */
public final class LandingPage {

    public final Interstitials.InterstitialEntry entry;
    private final Context context;
    private WebView view;

    LandingPage(Context context, Interstitials.InterstitialEntry entry) {
        this.context = context;
        this.entry = entry;
    }

    /** The page's view; with create false it is not made when missing. */
    public View getView(boolean create) {
        if (view == null && create) {
            view = new WebView(context);
            view.loadUrl(entry.url);
        }
        return view;
    }
}
