package com.seldedex.mobile.browser.tabs;

import android.content.Context;

import com.seldedex.mobile.browser.LightningView;
import com.seldedex.mobile.browser.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of one window, normal or incognito. currentIndex is -1 when no tab is selected.
 */
public final class Tab {

    public final List<LightningView> tabs = new ArrayList<>();
    public int currentIndex = -1;

    private final boolean incognito;
    private boolean active;

    Tab(boolean incognito) {
        this.incognito = incognito;
    }

    /** Null for an index out of range, -1 included, and for an empty slot. */
    public LightningView getTab(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int size() {
        return tabs.size();
    }

    /** The index that the next tab opened takes. */
    public int getCurrentTabIndex() {
        return tabs.size();
    }

    /** Marks the window as started, so that its tabs may be saved. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Closing the selected tab selects the one before it; -1 once no tab is left. */
    public void removeTab(int position, boolean clearData) {
        LightningView tab = tabs.remove(position);
        if (tab != null) {
            tab.destroy(clearData);
        }
        if (tabs.isEmpty()) {
            currentIndex = -1;
        } else if (position <= currentIndex) {
            currentIndex = Math.max(0, currentIndex - 1);
        }
    }

    public void clearTabs(boolean clearData) {
        for (LightningView tab : tabs) {
            if (tab != null) {
                tab.destroy(clearData);
            }
        }
        tabs.clear();
        currentIndex = -1;
    }

    /**
     * Writes the normal window's tabs for the next start: "memory" holds the "id url" entries
     * joined by "|$|SEPARATOR|$|" and "lastOpenTabIndex" the selected entry. Incognito tabs are
     * never written.
     */
    public void save(Context context) {
        if (incognito || !active) {
            return;
        }
        StringBuilder memory = new StringBuilder();
        int saved = 0;
        int selected = -1;
        for (int i = 0; i < tabs.size(); i++) {
            LightningView tab = tabs.get(i);
            String url = tab == null ? null : tab.restoreData != null ? tab.restoreData : tab.getUrl();
            if (url != null && !url.isEmpty()) {
                if (saved > 0) {
                    memory.append("|$|SEPARATOR|$|");
                }
                if (i == currentIndex) {
                    selected = saved;
                }
                memory.append(tab.id).append(' ').append(url);
                saved++;
            }
        }
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.putString("memory", memory.toString());
        prefs.putInt("lastOpenTabIndex", selected);
    }
}
