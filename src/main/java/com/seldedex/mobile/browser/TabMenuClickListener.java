package com.seldedex.mobile.browser;

import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabSwitcherFragment;

/**
 * Shows the drawer menu of the tab switcher when the menu button is clicked.
 */
/* package */ final class TabMenuClickListener implements View.OnClickListener {

    final BrowserActivity activity;

    TabMenuClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Inflates drawer_menu and shows only the close-all item that matches the switcher mode, in a
     * popup over the button. The tab switcher fragment must be attached, since it is
     * used without a null check.
     */
    @Override
    public final void onClick(final View menuButton) {
        final TabSwitcherFragment tabSwitcherFragment = (TabSwitcherFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.tab_switcher_fragment);
        // The overflow style anchors the popup over the button, and END gravity aligns its right
        // edge with the button's.
        final PopupMenu popupMenu = new PopupMenu(activity, menuButton, Gravity.END,
                R.attr.actionOverflowMenuStyle, 0);
        final MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.drawer_menu, popupMenu.getMenu());

        // Exactly one of the two close-all items is visible: the incognito one in incognito mode,
        // the normal one otherwise.
        if (tabSwitcherFragment.showingIncognito) {
            popupMenu.getMenu().findItem(R.id.drawer_menu_close_all).setVisible(false);
            popupMenu.getMenu().findItem(R.id.drawer_menu_close_all_incognito).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.drawer_menu_close_all).setVisible(true);
            popupMenu.getMenu().findItem(R.id.drawer_menu_close_all_incognito).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new TabMenuItemListener(this, tabSwitcherFragment));
        popupMenu.show();
    }
}
