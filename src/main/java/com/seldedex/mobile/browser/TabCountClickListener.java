package com.seldedex.mobile.browser;

import android.support.v4.view.GravityCompat;
import android.view.View;

/**
 * The tab count button: opens the tab drawer, or the tab switcher screen where the layout has no
 * drawer.
 */
/* package */ final class TabCountClickListener implements View.OnClickListener {

    final BrowserActivity activity;

    TabCountClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.drawerLayout != null) {
            activity.drawerLayout.openDrawer(GravityCompat.START);
        } else {
            BrowserActivity.storeCurrentTab(activity);
            BrowserActivity.openTabSwitcher(activity);
        }
    }
}
