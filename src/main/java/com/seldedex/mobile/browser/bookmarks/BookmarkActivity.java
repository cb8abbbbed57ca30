/*
 * Reads the bookmark list once in onCreate and shows each pair as a suggestion_row, with index 0
 * in R.id.url and index 1 in R.id.title. A click looks up the same list by its position, so rows
 * and entries match because both come from one read. The chosen URL opens with ACTION_VIEW in the
 * browser activity that the intent names, and this list then finishes.
 */
package com.seldedex.mobile.browser.bookmarks;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.seldedex.mobile.browser.BrowserActivity;
import com.seldedex.mobile.browser.IncognitoActivity;
import com.seldedex.mobile.browser.MainActivity;
import com.seldedex.mobile.browser.swipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the bookmarks; the one picked opens in the window that asked, normal or incognito.
 */
public final class BookmarkActivity extends ListActivity {

    /**
     * Kept so that onListItemClick can map a row position back to its URL.
     */
    private List<String[]> bookmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookmarks = BookmarkManager.getInstance(this).list();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] bookmark : bookmarks) {
            Map<String, String> row = new HashMap<>();
            row.put("url", bookmark[0]);
            row.put("title", bookmark[1]);
            rows.add(row);
        }
        setListAdapter(new SimpleAdapter(this, rows, R.layout.suggestion_row,
                new String[]{"url", "title"}, new int[]{R.id.url, R.id.title}));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // When isIncognito is false or absent, MainActivity is opened.
        Class<?> browser = getIntent().getBooleanExtra("isIncognito", false)
                ? IncognitoActivity.class : MainActivity.class;
        startActivity(BrowserActivity.createActionIntent(Intent.ACTION_VIEW,
                Uri.parse(bookmarks.get(position)[0]), this, browser));
        // Finishing keeps the list from staying open behind the browser.
        finish();
    }
}
