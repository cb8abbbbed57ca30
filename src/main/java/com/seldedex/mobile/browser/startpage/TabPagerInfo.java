package com.seldedex.mobile.browser.startpage;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The start page's pages, read from the configuration's "startpage" section.
 */
public final class TabPagerInfo {

    public final List<Page> pages = new ArrayList<>();
    /** The lowest page that the start page reopens at. */
    public final int minIndex;

    TabPagerInfo(JSONObject section) {
        minIndex = section.optInt("minIndex", 0);
        JSONArray list = section.optJSONArray("pages");
        for (int i = 0; list != null && i < list.length(); i++) {
            pages.add(new Page(list.optJSONObject(i)));
        }
    }

    public static final class Page {
        public final String tag;
        final String title;
        /** What the page's fragment shows: "search" (a search box), "titles" and "urls" of its links. */
        final Bundle arguments = new Bundle();

        Page(JSONObject page) {
            tag = page.optString("tag");
            title = page.optString("title");
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<String> urls = new ArrayList<>();
            JSONArray links = page.optJSONArray("links");
            for (int i = 0; links != null && i < links.length(); i++) {
                titles.add(links.optJSONObject(i).optString("title"));
                urls.add(links.optJSONObject(i).optString("url"));
            }
            arguments.putBoolean("search", page.optBoolean("search"));
            arguments.putStringArrayList("titles", titles);
            arguments.putStringArrayList("urls", urls);
        }
    }
}
