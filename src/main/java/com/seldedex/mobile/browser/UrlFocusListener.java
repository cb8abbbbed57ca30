package com.seldedex.mobile.browser;

import android.view.Gravity;
import android.view.View;

import com.seldedex.mobile.browser.utils.MessageUtils;

/**
 * While the URL bar has focus, the omnibar is widened over the side buttons, the full URL is shown
 * for editing with the clear icon, and the focus layer covers the page. Full screen is left while
 * editing, because under FLAG_FULLSCREEN the keyboard does not resize the window.
 */
final class UrlFocusListener implements View.OnFocusChangeListener {
    final BrowserActivity activity;

    UrlFocusListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BrowserActivity a = activity;
        LightningView tab = a.currentTab;
        if (hasFocus) {
            a.focusClickLayout.setVisibility(View.VISIBLE);
            BrowserActivity.setFullscreen(a, false);
            BrowserActivity.expandOmnibar(a);
            String url = tab != null ? tab.getUrl() : null;
            a.urlBar.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            a.urlBar.setText(url == null || url.startsWith("about:") ? "" : url);
            a.urlBar.selectAll();
            a.urlBar.setTextColor(a.primaryTextColor);
            // Set directly: showClearIcon does nothing while the URL bar has focus.
            a.currentIcon = a.clearIcon;
            a.urlBar.setCompoundDrawables(a.securityIcon, null, a.currentIcon, null);
        } else {
            a.focusClickLayout.setVisibility(View.GONE);
            BrowserActivity.setFullscreen(a, a.prefs.isFullScreen());
            BrowserActivity.collapseOmnibar(a);
            if (tab != null) {
                a.updateUrlBar(tab.getUrl(), tab.getTitle());
            } else {
                a.updateUrlBar("", "");
            }
            a.urlBar.setTextColor(a.urlTextColor);
            if (tab != null && tab.getProgress() < 100) {
                a.showClearIcon();
            } else {
                a.showMicIcon();
            }
            MessageUtils.hideKeyboard(a.urlBar, a.appContext);
        }
    }
}
