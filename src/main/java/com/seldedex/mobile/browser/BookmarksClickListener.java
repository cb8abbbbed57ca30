/*
 * Opens the bookmarks on each click by calling openBookmarks on the activity it was built with.
 */
package com.seldedex.mobile.browser;

import android.view.View;

final class BookmarksClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    BookmarksClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openBookmarks();
    }
}
