package com.seldedex.mobile.browser;

import android.webkit.WebViewClient;

/**
 * With a client set, links in the EULA and privacy pages open in the consent web view itself
 * instead of in another app.
 */
final class ConsentWebViewClient extends WebViewClient {
    final MainActivity activity;

    ConsentWebViewClient(MainActivity activity) {
        this.activity = activity;
    }
}
