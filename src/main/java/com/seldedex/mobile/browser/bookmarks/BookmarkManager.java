/*
 * Stores all bookmarks as one JSON string under the key "list" in the private "bookmarks"
 * preferences, through one shared instance. add rebuilds the whole array from list() and then
 * broadcasts ACTION_CHANGED through LocalBroadcastManager. Both import methods go through add, so
 * each imported entry sends its own broadcast. add and list both synchronize on the instance, so
 * two concurrent adds cannot lose each other's entry.
 */
package com.seldedex.mobile.browser.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.seldedex.mobile.browser.config.DefaultHomepage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks, kept in order of adding as a JSON list of [url, title] pairs. Each change is
 * broadcast locally as ACTION_CHANGED.
 */
public final class BookmarkManager {

    public static final String ACTION_CHANGED = "com.seldedex.mobile.browser.BOOKMARKS_CHANGED";

    private static BookmarkManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private BookmarkManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
    }

    public static synchronized BookmarkManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the instance does not hold on to the first
            // caller's activity.
            instance = new BookmarkManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Takes {url, title} pairs, as MessageUtils.getLegacyBookmarks reads them. */
    public void importLegacy(List<String[]> bookmarks) {
        for (String[] bookmark : bookmarks) {
            add(bookmark[0], bookmark[1]);
        }
    }

    public void importDefaults() {
        // Each entry is an object with url and title, and optString turns a missing field into an
        // empty string.
        JSONArray defaults = DefaultHomepage.getInstance().getList("bookmarks");
        for (int i = 0; i < defaults.length(); i++) {
            JSONObject bookmark = defaults.optJSONObject(i);
            add(bookmark.optString("url"), bookmark.optString("title"));
        }
    }

    /** Adds a bookmark at the end; one with the same URL is replaced. */
    public synchronized void add(String url, String title) {
        JSONArray array = new JSONArray();
        // For example, with [[a,A],[b,B]] stored, add(a, A2) gives [[b,B],[a,A2]], so adding an
        // existing URL again moves it to the end.
        for (String[] bookmark : list()) {
            if (!bookmark[0].equals(url)) {
                array.put(new JSONArray().put(bookmark[0]).put(bookmark[1]));
            }
        }
        array.put(new JSONArray().put(url).put(title));
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a list() call right after already sees the change.
        preferences.edit().putString("list", array.toString()).apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CHANGED));
    }

    /** The bookmarks as {url, title}. */
    public synchronized List<String[]> list() {
        List<String[]> bookmarks = new ArrayList<>();
        // Malformed stored JSON ends the loop, and the pairs read before the error are still
        // returned.
        try {
            // A missing key reads as an empty array, so list() returns an empty list.
            JSONArray array = new JSONArray(preferences.getString("list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONArray bookmark = array.getJSONArray(i);
                bookmarks.add(new String[]{bookmark.getString(0), bookmark.getString(1)});
            }
        } catch (JSONException ignored) {
        }
        return bookmarks;
    }
}
