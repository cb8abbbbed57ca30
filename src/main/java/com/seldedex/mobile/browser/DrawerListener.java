package com.seldedex.mobile.browser;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabSwitcherFragment;
import com.seldedex.mobile.browser.utils.MessageUtils;

/**
 * The tab drawer's listener: on opening, the current tab is stored, the keyboard hidden and the
 * tab list refreshed.
 */
public final class DrawerListener extends ActionBarDrawerToggle {

    final BrowserActivity activity;
    final TabSwitcherFragment tabSwitcher;

    DrawerListener(final BrowserActivity activity, final Activity host, final DrawerLayout drawerLayout,
                   final TabSwitcherFragment tabSwitcher) {
        super(host, drawerLayout, R.string.action_open, R.string.action_close);
        this.activity = activity;
        this.tabSwitcher = tabSwitcher;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        BrowserActivity.storeCurrentTab(activity);
        MessageUtils.hideKeyboard(activity.urlBar, activity);
        tabSwitcher.refresh();
    }

    /**
     * For the tab switcher (another package): after its tabs changed, the count follows and the
     * tab at currentIndex is shown, or the activity does what it does without tabs.
     */
    public static void showCurrentTab(BrowserActivity activity) {
        activity.updateTabCount();
        activity.checkTabsOnResume();
    }
}
