package com.seldedex.mobile.browser;

import android.view.View;

import com.seldedex.mobile.browser.stats.TabStatistics;

/**
 * Shows the start page in the current tab, as loadSpeedDial does.
 */
final class HomeClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    HomeClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo("about:blank", false);
        activity.updateUrlBar("", "");
        TabStatistics.getInstance().increment("bnSpeeddialCount", true);
    }
}
