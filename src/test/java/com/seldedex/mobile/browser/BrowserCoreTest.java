/*
 * Robolectric tests of the main browser flows: the first start, view intents, URL bar input, back
 * navigation and restoring saved tabs. Each test starts from cleared preferences and empty tab
 * lists, and reads what a tab loaded from its WebView's shadow. Intents for a running activity are
 * delivered by pausing the controller, passing newIntent and resuming it.
 */
package com.seldedex.mobile.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.seldedex.mobile.browser.config.DefaultHomepage;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.stats.TabStatistics;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.Tab;
import com.seldedex.mobile.browser.tabs.TabManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserCoreTest {

    private static final String HOME = "https://www.example.com/";
    private AppPreferences prefs;

    @Before
    public void reset() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(context);
        // The preferences and TabManager are shared by every test in the process, so both are
        // emptied first; otherwise tabs and settings from one test would carry into the next.
        prefs.preferences.edit().clear().commit();
        prefs.putBoolean("consentAccepted", true);
        TabManager.getInstance().getTabs(false).clearTabs(false);
        TabManager.getInstance().getTabs(true).clearTabs(false);
    }

    static String loaded(LightningView tab) {
        // The last URL the WebView was asked to load, or null when it has loaded nothing.
        return shadowOf(tab.webView).getLastLoadedUrl();
    }

    @Test
    public void startOpensTheHomepageInOneTabAndImportsTheBookmarksOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, activity.tabs.size());
        assertEquals("1", activity.findViewById(R.id.browser_action_tab_count).getContentDescription());
        assertEquals(HOME, loaded(activity.currentTab));
        // The import leaves this flag set.
        assertTrue(prefs.preferences.getBoolean("cfgBookmarksImported", false));
    }

    @Test
    public void viewIntentOpensItsLinkInANewTabButNoLocalFile() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"))).resume();
        assertEquals(2, activity.tabs.size());
        assertEquals("https://example.org/page", loaded(activity.currentTab));

        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/secret.html"))).resume();
        // The file URL opens no tab: the count stays at 2, a toast says it was blocked, and the
        // current tab keeps its page.
        assertEquals(2, activity.tabs.size());
        assertEquals(activity.getString(R.string.message_blocked_local), ShadowToast.getTextOfLatestToast());
        assertEquals("https://example.org/page", loaded(activity.currentTab));
    }

    @Test
    public void urlBarTextLoadsAsUrlOrAsSearchOnTheChosenEngine() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabStatistics stats = TabStatistics.getInstance();
        int typed = stats.get("typedURLNavCount");
        int searches = stats.get("defSearchCount");

        String[][] cases = {
                {"example.com", "http://example.com"},
                {"www.x.org", "http://www.x.org"},
                {"127.0.0.1", "http://127.0.0.1"},
                {"red fox", "https://search.example.com/web?mgct=ds&q=red+fox"},
        };
        for (String[] c : cases) {
            activity.urlBar.setText(c[0]);
            activity.urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
            assertEquals(c[1], loaded(activity.currentTab));
        }
        String[] engines = {"https://www.google.com/search?client=browser&ie=UTF-8&oe=UTF-8&q=",
                "http://www.bing.com/search?q=", "http://search.yahoo.com/search?p="};
        for (int i = 1; i <= 3; i++) {
            prefs.putInt("searchEngine", i);
            activity.urlBar.setText("fox " + i);
            activity.urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
            // Engines 1 to 3 map to engines[0] to engines[2]; for example, engine 2 and "fox 2"
            // load the second base plus "fox+2".
            assertEquals(engines[i - 1] + "fox+" + i, loaded(activity.currentTab));
        }
        assertEquals(typed + 3, stats.get("typedURLNavCount"));
        // Three typed URLs, and four searches: the "red fox" case plus one per engine.
        assertEquals(searches + 4, stats.get("defSearchCount"));

        // Without a configured search URL, engine 0 keeps the default base.
        JSONObject homepage = DefaultHomepage.getInstance().getSection("homepage");
        // DefaultHomepage is one shared instance, so the removed searchUrl is put back in finally
        // for the tests that follow; a fresh activity is built after the removal.
        Object searchUrl = homepage.remove("searchUrl");
        try {
            prefs.putInt("searchEngine", 0);
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.urlBar.setText("red fox");
            activity.urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
            assertEquals("http://www1.search.ask.com/web?q=red+fox", loaded(activity.currentTab));
        } finally {
            homepage.put("searchUrl", searchUrl);
        }
    }

    @Test
    public void backOnANewTabsPageBringsItsStartPageBackThenClosesTheTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_new_tab);
        // The menu item starts an activity, and its intent is fed back to the running activity as
        // a new intent, which opens the new tab.
        controller.pause().newIntent(shadowOf(activity).getNextStartedActivity()).resume();
        LightningView tab = activity.currentTab;
        View startPage = activity.tabPager.container;
        assertEquals(View.VISIBLE, startPage.getVisibility());
        // The blank tab is a page of its WebView; the test's WebView keeps no history itself.
        assertEquals("about:blank", loaded(tab));
        // Pushing each loaded URL gives the shadow WebView a history that back navigation can step
        // through.
        shadowOf(tab.webView).pushEntryToHistory(loaded(tab));

        activity.urlBar.setText("first.example.org");
        activity.urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(tab.webView).pushEntryToHistory(loaded(tab));
        assertEquals(View.GONE, startPage.getVisibility());
        // The first back returns to the blank page: the tab stays open and its start page shows
        // again.
        activity.onBackPressed();
        assertEquals(2, activity.tabs.size());
        assertEquals(tab, activity.currentTab);
        assertEquals(View.VISIBLE, startPage.getVisibility());
        // With no earlier page, back closes the tab.
        activity.onBackPressed();
        assertEquals(1, activity.tabs.size());
    }

    @Test
    public void tabsSavedOnPauseComeBackAtTheNextStart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/b"))).resume();
        // The first run ends with two tabs, the homepage and example.org/b, with the second
        // selected.
        first.pause().stop().destroy();
        // A new process: the lists are empty, the preferences remain.
        TabManager.getInstance().getTabs(false).clearTabs(false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tab tabs = activity.tabs;
        // Both saved tabs come back, and the one selected at the end of the first run is selected
        // again.
        assertEquals(2, tabs.size());
        assertEquals("https://example.org/b", loaded(activity.currentTab));
        LightningView back = tabs.getTab(0);
        // The background tab is restored but has loaded nothing yet.
        assertNull(loaded(back));

        // Shown for the first time, the background tab loads its page.
        ListView list = (ListView) activity.findViewById(R.id.tab_list);
        list.performItemClick(null, 0, 0);
        // Idling the main looper runs the work posted by the click, after which the tab has been
        // shown and has loaded its page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(back, activity.currentTab);
        assertEquals(HOME, loaded(back));
    }
}
