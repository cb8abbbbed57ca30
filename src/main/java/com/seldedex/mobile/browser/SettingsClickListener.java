package com.seldedex.mobile.browser;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The navigation bar's overflow button shows the options menu as a popup over the button. The
 * theme has no action bar, and without one AppCompat ignores openOptionsMenu().
 */
final class SettingsClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    final BrowserActivity activity;

    SettingsClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(activity, v);
        activity.onCreateOptionsMenu(popup.getMenu());
        activity.onPrepareOptionsMenu(popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}
