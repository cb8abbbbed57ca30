package com.seldedex.mobile.browser.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The browser's configuration, read once from homepage.json beside this class: the homepage and
 * search URLs, the startup mode, the theme, the feature switches, the default bookmarks, the start
 * page's pages, the landing pages and the URL filter.
 */
public final class DefaultHomepage {

    private static DefaultHomepage instance;

    private final JSONObject config;

    private DefaultHomepage(JSONObject config) {
        this.config = config;
    }

    public static synchronized DefaultHomepage getInstance() {
        if (instance == null) {
            instance = new DefaultHomepage(read());
        }
        return instance;
    }

    private static JSONObject read() {
        InputStream in = DefaultHomepage.class.getResourceAsStream("homepage.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Bad configuration: " + e.getMessage(), e);
        }
    }

    /** A switch of the "features" section; false when it is missing. */
    public boolean isEnabled(String feature) {
        return getSection("features").optBoolean(feature, false);
    }

    public String getString(String section, String key, String def) {
        return getSection(section).optString(key, def);
    }

    public String getHomepageUrl() {
        return getString("homepage", "url", null);
    }

    public String getSearchUrl() {
        return getString("homepage", "searchUrl", null);
    }

    /** A section of the configuration; empty when it is missing. */
    public JSONObject getSection(String section) {
        JSONObject object = config.optJSONObject(section);
        return object != null ? object : new JSONObject();
    }

    /** A list of the configuration; empty when it is missing. */
    public JSONArray getList(String name) {
        JSONArray array = config.optJSONArray(name);
        return array != null ? array : new JSONArray();
    }
}
