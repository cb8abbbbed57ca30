/*
 * Acts on picks from the tab switcher's popup menu. The close-all items go to the switcher
 * fragment, and settings is started through the activity held by the owning TabMenuClickListener.
 */
package com.seldedex.mobile.browser;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.seldedex.mobile.browser.settings.SettingsActivity;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabSwitcherFragment;

final class TabMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Kept only to reach its activity for starting settings.
     */
    final TabMenuClickListener owner;
    final TabSwitcherFragment fragment;

    TabMenuItemListener(final TabMenuClickListener owner,
                        final TabSwitcherFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.drawer_menu_close_all:
                fragment.closeAllTabs();
                break;
            case R.id.drawer_menu_close_all_incognito:
                fragment.closeTabs(true, false);
                break;
            case R.id.drawer_menu_action_settings:
                Intent settingsIntent = new Intent(owner.activity, SettingsActivity.class);
                owner.activity.startActivity(settingsIntent);
                break;
            default:
                break;
        }

        // Returns true even for an unmatched id, so every click counts as handled.
        return true;
    }

}
