package com.seldedex.mobile.browser.tabs;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Both windows' tabs, and the state saved for each tab by its id.
 */
public final class TabManager {

    private static TabManager instance;

    public final TabStore tabStore = new TabStore();
    /** True while the incognito window is the one in front. */
    public boolean incognitoActive;

    private final Tab tabs = new Tab(false);
    private final Tab incognitoTabs = new Tab(true);

    public static synchronized TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    public Tab getTabs(boolean incognito) {
        return incognito ? incognitoTabs : tabs;
    }

    public int getTotalCount() {
        return tabs.size() + incognitoTabs.size();
    }

    public static final class TabStore {
        final Map<String, Bundle> states = new HashMap<>();

        public void save(String id, Bundle state) {
            states.put(id, state);
        }
    }
}
