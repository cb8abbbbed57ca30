/*
 * Clears the WebView cache when the privacy page's clear cache row is tapped, then shows a
 * confirmation message.
 */
package com.seldedex.mobile.browser.settings;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.MessageUtils;

final class ClearCacheClickListener implements View.OnClickListener {
    final PrivacySettingsFragment fragment;

    ClearCacheClickListener(final PrivacySettingsFragment privacySettingsFragment) {
        this.fragment = privacySettingsFragment;
    }

    // Clear the WebView cache through a temporary WebView
    @Override
    public final void onClick(final View v) {
        // Skipped while the fragment is detached, because getActivity would then give no activity
        // to build the WebView or show the message with.
        if (fragment.isAdded()) {
            final Activity activity = fragment.getActivity();
            WebView webView = new WebView(activity);
            webView.clearCache(true);
            webView.destroy();
            MessageUtils.showMessage(activity,
                    activity.getResources().getString(
                            R.string.message_cache_cleared));
        }
    }
}
