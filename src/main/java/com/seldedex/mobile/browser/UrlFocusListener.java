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
        LightningView tab = activity.currentTab;
        if (hasFocus) {
            activity.focusClickLayout.setVisibility(View.VISIBLE);
            BrowserActivity.setFullscreen(activity, false);
            BrowserActivity.expandOmnibar(activity);
            String url = tab != null ? tab.getUrl() : null;
            activity.urlBar.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            activity.urlBar.setText(url == null || url.startsWith("about:") ? "" : url);
            activity.urlBar.selectAll();
            activity.urlBar.setTextColor(activity.primaryTextColor);
            // Set directly: showClearIcon does nothing while the URL bar has focus.
            activity.currentIcon = activity.clearIcon;
            activity.urlBar.setCompoundDrawables(activity.securityIcon, null, activity.currentIcon, null);
        } else {
            activity.focusClickLayout.setVisibility(View.GONE);
            BrowserActivity.setFullscreen(activity, activity.prefs.isFullScreen());
            BrowserActivity.collapseOmnibar(activity);
            if (tab != null) {
                activity.updateUrlBar(tab.getUrl(), tab.getTitle());
            } else {
                activity.updateUrlBar("", "");
            }
            activity.urlBar.setTextColor(activity.urlTextColor);
            if (tab != null && tab.getProgress() < 100) {
                activity.showClearIcon();
            } else {
                activity.showMicIcon();
            }
            MessageUtils.hideKeyboard(activity.urlBar, activity.appContext);
        }
    }
}
