/*
 * Picks a landing page to offer. A singleton, built on first use, reads the configuration's
 * "landingpages" list once and pairs each page with its stored show count and last-shown time.
 * getDue returns the first eligible page in list order. The application context is kept, so the
 * singleton holds no activity. refresh drops the singleton, so the next getDue rebuilds the
 * entries.
 */
package com.seldedex.mobile.browser.startpage;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldedex.mobile.browser.config.DefaultHomepage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The landing pages that the configuration lists, with their show counts and last-shown times
 * from "interstitial_prefs".
 */
public final class Interstitials {

    private static Interstitials instance;

    private final Context context;
    private final List<InterstitialEntry> entries = new ArrayList<>();

    private Interstitials(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("interstitial_prefs", Context.MODE_PRIVATE);
        JSONArray list = DefaultHomepage.getInstance().getList("landingpages");
        for (int i = 0; i < list.length(); i++) {
            InterstitialEntry entry = new InterstitialEntry(this, list.optJSONObject(i));
            // Pages with nothing stored read 0 for both, so they are due at once unless their
            // maxCount is 0.
            entry.lastShown = prefs.getLong(entry.timeKey(), 0L);
            entry.count = prefs.getInt(entry.countKey(), 0);
            entries.add(entry);
        }
    }

    /** The first landing page below its show limit whose interval has passed, or null. */
    static synchronized InterstitialEntry getDue(Context context) {
        if (instance == null) {
            // The application context is taken so that a caller's activity is not held by the
            // static instance.
            instance = new Interstitials(context.getApplicationContext());
        }
        long now = System.currentTimeMillis();
        for (InterstitialEntry entry : instance.entries) {
            // Example: with maxCount 3 and minIntervalHours 24, a page shown twice, last 25 hours
            // ago, is due, but after three showings it never is. A missing maxCount reads 0, so
            // that page is never due.
            if (entry.count < entry.maxCount && now - entry.lastShown >= entry.minInterval) {
                return entry;
            }
        }
        return null;
    }

    /** Drops the loaded entries, so the next offer reads the stored counts again. */
    public static synchronized void refresh() {
        instance = null;
    }

    public static Context getContext(Interstitials owner) {
        return owner.context;
    }

    public static final class InterstitialEntry {
        public final Interstitials owner;
        public final String url;
        final int maxCount;
        final long minInterval;
        public long lastShown;
        public int count;

        InterstitialEntry(Interstitials owner, JSONObject page) {
            this.owner = owner;
            url = page.optString("url");
            maxCount = page.optInt("maxCount");
            // Hours to milliseconds: 24 gives 86,400,000.
            minInterval = page.optLong("minIntervalHours") * 3600000L;
        }

        /**
         * The key is built from the URL, so entries with the same URL share one stored time and
         * count.
         */
        public String timeKey() {
            return "lastShown_" + url;
        }

        public String countKey() {
            return "count_" + url;
        }
    }
}
