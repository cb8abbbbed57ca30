package com.seldedex.mobile.browser;

import android.os.Build;
import android.support.v7.internal.view.SupportMenuInflater;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabSwitcherFragment;
import com.seldedex.mobile.browser.utils.MessageUtils;

/**
 * Shows the drawer menu of the tab switcher when the menu button is clicked.
 */
/* package */ final class TabMenuClickListener implements View.OnClickListener {

    final BrowserActivity activity;

    TabMenuClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Inflates drawer_menu and shows only the close-all item that matches the switcher mode, then
     * offsets the popup from the button. The tab switcher fragment must be attached, since it is
     * used without a null check.
     */
    @Override
    public final void onClick(final View menuButton) {
        final TabSwitcherFragment tabSwitcherFragment = (TabSwitcherFragment)
                activity.getSupportFragmentManager().a(R.id.tab_switcher_fragment);
        final PopupMenu popupMenu = new PopupMenu(activity, menuButton);
        final MenuInflater menuInflater = new SupportMenuInflater(popupMenu.a);
        menuInflater.inflate(R.menu.drawer_menu, popupMenu.b);

        // Exactly one of the two close-all items is visible: the incognito one in incognito mode,
        // the normal one otherwise.
        if (tabSwitcherFragment.showingIncognito) {
            popupMenu.b.findItem(R.id.drawer_menu_close_all).setVisible(false);
            popupMenu.b.findItem(R.id.drawer_menu_close_all_incognito).setVisible(true);
        } else {
            popupMenu.b.findItem(R.id.drawer_menu_close_all).setVisible(true);
            popupMenu.b.findItem(R.id.drawer_menu_close_all_incognito).setVisible(false);
        }

        popupMenu.d = new TabMenuItemListener(this, tabSwitcherFragment);
        popupMenu.c.d();
        if (popupMenu.a() instanceof ListPopupWindow.ForwardingListener) {
            final ListPopupWindow.ForwardingListener popup = (ListPopupWindow.ForwardingListener) popupMenu
                    .a();

            // Before Lollipop the vertical offset is just the negative button height. From
            // Lollipop on, it is raised by menuItemPadding: a 48 px button with 14 px padding
            // gives -34. A horizontal value is also derived from the button width less
            // popupWidthPadding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                popup.a().a(-menuButton.getHeight());
            } else {
                final int menuItemPadding = MessageUtils.dpToPx(7);
                final int popupWidthPadding = MessageUtils.dpToPx(12);
                popup.a().a(-menuButton.getHeight() + menuItemPadding);
                popup.a().f_3 = -popup.a().e
                        - popupWidthPadding + menuButton.getWidth();
            }

            popup.a().b();
        }
    }
}
