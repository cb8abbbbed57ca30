package com.seldedex.mobile.browser;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.seldedex.mobile.browser.bookmarks.BookmarkManager;
import com.seldedex.mobile.browser.suggestions.SuggestionAdapter;

/**
 * Pairs with onPause: listens again for bookmark changes, and reloads the bookmarks that changed
 * while the browser was away.
 */
final class ResumeTask implements Runnable {
    final BrowserActivity activity;

    ResumeTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SuggestionAdapter adapter = activity.suggestionAdapter;
        LocalBroadcastManager.getInstance(activity).registerReceiver(adapter.receiver,
                new IntentFilter(BookmarkManager.ACTION_CHANGED));
        adapter.refresh();
    }
}
