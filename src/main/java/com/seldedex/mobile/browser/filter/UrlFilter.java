/*
 * Process-wide singleton with two jobs. It keeps a lookup from SslError primary error codes to
 * message strings, filled once when the instance is built. It also keeps an in-memory set of URLs
 * recorded as failed. The add and isFiltered methods are synchronized so that threads can share
 * the set.
 */
package com.seldedex.mobile.browser.filter;

import android.content.Context;

import com.seldedex.mobile.browser.config.DefaultHomepage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The URLs whose certificate failed in this session, and the message for each SslError primary
 * error, read from the configuration's "urlfilter" section.
 */
public final class UrlFilter {

    private static UrlFilter instance;

    /**
     * Keys are the section's JSON keys parsed as integers, so a key "3" maps error code 3 to its
     * string.
     */
    public final Map<Integer, String> errorMessages = new HashMap<>();
    private final Set<String> urls = new HashSet<>();

    private UrlFilter() {
        JSONObject messages = DefaultHomepage.getInstance().getSection("urlfilter");
        for (Iterator<String> keys = messages.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Integer.valueOf throws NumberFormatException for any key that is not a decimal
            // integer, which stops construction.
            errorMessages.put(Integer.valueOf(key), messages.optString(key));
        }
    }

    public static synchronized UrlFilter getInstance(Context context) {
        if (instance == null) {
            instance = new UrlFilter();
        }
        return instance;
    }

    public synchronized void add(String url) {
        urls.add(url);
    }

    public synchronized boolean isFiltered(String url) {
        // Matches the exact string, so a URL that differs only by a trailing slash or a fragment
        // is not found.
        return urls.contains(url);
    }
}
