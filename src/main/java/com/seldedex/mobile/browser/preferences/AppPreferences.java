package com.seldedex.mobile.browser.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.Map;

/**
 * The app's stored settings, one getter for each. Settings live in the "settings" preferences and
 * the usage statistics in "stats". The instance keeps the application context only.
 */
public final class AppPreferences {

    private static AppPreferences instance;

    public final SharedPreferences preferences;
    public final SharedPreferences statsPreferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        statsPreferences = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each counter is one entry of the statistics, "counter_" and its key, holding the map as
     * "name=value" pairs joined by "&".
     */
    public static void storeCounter(Context context, Map<String, String> map, int key) {
        StringBuilder value = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.length() > 0) {
                value.append('&');
            }
            value.append(entry.getKey()).append('=').append(entry.getValue());
        }
        getInstance(context).statsPreferences.edit().putString("counter_" + key, value.toString()).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isConsentAccepted() {
        return preferences.getBoolean("consentAccepted", false);
    }

    public String getHomepage() {
        return preferences.getString("home", null);
    }

    public int getHomepageIndex() {
        return preferences.getInt("homepageIndex", 0);
    }

    /** "always", "once" or "never": when the homepage opens at start. */
    public String getStartupPageMode() {
        return preferences.getString("useHomepage", "never");
    }

    /** 0 the configured search URL, 1 Google, 2 Bing, 3 Yahoo. */
    public int getSearchEngineIndex() {
        return preferences.getInt("searchEngine", 0);
    }

    /** 0 default, 1 desktop, 2 mobile, 3 custom. */
    public int getUserAgentIndex() {
        return preferences.getInt("agentChoose", 0);
    }

    public String getCustomUserAgent() {
        return preferences.getString("userAgentString", "");
    }

    /** The download folder, relative to BrowserConstants.STORAGE_ROOT. */
    public String getDownloadPath() {
        return preferences.getString("downloadLocation", Environment.DIRECTORY_DOWNLOADS);
    }

    /** 0 the default folder, 1 a custom one. */
    public int getDownloadOption() {
        return preferences.getInt("downloadOption", 0);
    }

    /** One-based, 1 the smallest to 5 the largest. */
    public int getTextSize() {
        return preferences.getInt("textSize", 3);
    }

    /** 0 normal, 1 inverted, 2 grayscale, 3 inverted grayscale. */
    public int getRenderMode() {
        return preferences.getInt("renderMode", 0);
    }

    public boolean isFullScreen() {
        return preferences.getBoolean("fullscreen", false);
    }

    public boolean isHideStatusBar() {
        return preferences.getBoolean("hideStatusBar", false);
    }

    public boolean isHideNavBar() {
        return preferences.getBoolean("hideNavigationBar", false);
    }

    public boolean isWideViewPort() {
        return preferences.getBoolean("wideViewPort", true);
    }

    public boolean isOverView() {
        return preferences.getBoolean("overView", true);
    }

    public boolean isAllowPopups() {
        return preferences.getBoolean("newWindows", false);
    }

    public boolean isCookiesEnabled() {
        return preferences.getBoolean("cookies", true);
    }

    public boolean isIncognitoCookiesEnabled() {
        return preferences.getBoolean("incognitoCookies", false);
    }

    public boolean isBlockImages() {
        return preferences.getBoolean("blockImages", false);
    }

    public boolean isTabRestoreEnabled() {
        return preferences.getBoolean("restoreTabs", true);
    }

    public boolean isSaveFormData() {
        return preferences.getBoolean("saveFormData", true);
    }

    public boolean isClearCacheOnExit() {
        return preferences.getBoolean("clearCacheExit", false);
    }

    public boolean isClearHistoryOnExit() {
        return preferences.getBoolean("clearHistoryExit", false);
    }

    public boolean isClearCookiesOnExit() {
        return preferences.getBoolean("clearCookiesExit", false);
    }

    /** True when anything is to be cleared on exit. */
    public boolean isClearOnExit() {
        return isClearCacheOnExit() || isClearHistoryOnExit() || isClearCookiesOnExit();
    }
}
