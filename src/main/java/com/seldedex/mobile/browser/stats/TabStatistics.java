package com.seldedex.mobile.browser.stats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.seldedex.mobile.browser.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage statistics: navigation counts by key, plain values, and click and impression counters.
 * They are written to AppPreferences.statsPreferences when the browser pauses and read back by
 * load at the next start.
 */
public final class TabStatistics {

    private static TabStatistics instance;

    public final Map<String, Integer> navigationStats = new HashMap<>();
    public final Map<String, String> values = new HashMap<>();
    public final Map<Integer, Counter> counters = new HashMap<>();
    public int maxTabCount;
    private Intent lastIntent;
    private boolean loaded;

    public static synchronized TabStatistics getInstance() {
        if (instance == null) {
            instance = new TabStatistics();
        }
        return instance;
    }

    /** Counts up, or down with false, so a count taken back nets to nothing. */
    public synchronized void increment(String key, boolean up) {
        Integer count = navigationStats.get(key);
        navigationStats.put(key, (count == null ? 0 : count) + (up ? 1 : -1));
    }

    public synchronized void setValue(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public synchronized int get(String key) {
        Integer count = navigationStats.get(key);
        return count == null ? 0 : count;
    }

    /** The counter under the key, made on first use. */
    public synchronized Counter getCounter(int key) {
        Counter counter = counters.get(key);
        if (counter == null) {
            counter = new Counter(key);
            counters.put(key, counter);
        }
        return counter;
    }

    /**
     * Counts how the browser was opened: by a link from another app or a notification action.
     * The intent that started or reached the activity comes again at its next resume: it counts
     * once.
     */
    public synchronized void handleIntent(Intent intent) {
        if (intent == lastIntent) {
            return;
        }
        lastIntent = intent;
        if (intent.getDataString() != null && !intent.getBooleanExtra("internal_intent", false)) {
            increment("externalUrlCount", true);
        }
        for (String action : new String[]{"search", "newTab", "incognito", "bookmark"}) {
            if (intent.getBooleanExtra("notification_" + action, false)) {
                increment("notification_" + action, true);
            }
        }
    }

    /** "key=count" pairs joined by ";". */
    public static String serialize(Map<String, Integer> stats) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Integer> entry : stats.entrySet()) {
            if (result.length() > 0) {
                result.append(';');
            }
            result.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return result.toString();
    }

    public static String join(List<Long> times) {
        StringBuilder result = new StringBuilder();
        for (Long time : times) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(time);
        }
        return result.toString();
    }

    /** Writes the navigation counts and values. */
    public synchronized void save(Context context) {
        values.put("navStats", serialize(navigationStats));
        SharedPreferences.Editor editor = AppPreferences.getInstance(context).statsPreferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Reads back what save, the browser's pause and AppPreferences.storeCounter wrote. Stored
     * counts add to those made since the start; this runs once a process, as later starts find
     * them counted in already.
     */
    public synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        for (Map.Entry<String, ?> entry : AppPreferences.getInstance(context).statsPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            String value = String.valueOf(entry.getValue());
            if (key.startsWith("counter_")) {
                loadCounter(value);
            } else if (key.equals("navStats")) {
                for (String pair : value.split(";")) {
                    String[] parts = pair.split("=");
                    if (parts.length == 2) {
                        navigationStats.put(parts[0], get(parts[0]) + Integer.parseInt(parts[1]));
                    }
                }
            } else if (!values.containsKey(key)) {
                values.put(key, value);
            }
        }
        String max = values.get("maxTabCount");
        if (max != null) {
            maxTabCount = Math.max(maxTabCount, Integer.parseInt(max));
        }
    }

    private void loadCounter(String value) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : value.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        Counter counter = getCounter(Integer.parseInt(fields.get("cn")));
        split(fields.get("cs"), counter.clicks);
        split(fields.get("is"), counter.impressions);
    }

    private static void split(String joined, List<Long> into) {
        if (joined != null && !joined.isEmpty() && into.isEmpty()) {
            for (String time : joined.split(",")) {
                into.add(Long.parseLong(time));
            }
        }
    }

    /** When a thing was shown (impressions) and used (clicks), in epoch ms. */
    public static final class Counter {
        public final int key;
        public final List<Long> clicks = new ArrayList<>();
        public final List<Long> impressions = new ArrayList<>();

        Counter(int key) {
            this.key = key;
        }
    }
}
