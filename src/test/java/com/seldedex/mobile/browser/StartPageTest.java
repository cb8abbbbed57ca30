/*
 * Checks the start page that covers a blank tab in MainActivity. It appears after the home button,
 * hides once a page loads, and shows a welcome view instead of its pages in IncognitoActivity.
 * Searches from it load the configured search URL with a dial mark, and a picked suggestion is
 * counted apart from a typed search. The third test covers the landing page: a WebView added to
 * the main layout on a new tab, with a per-URL count and time in "interstitial_prefs", removed on
 * any load and not offered again within its interval. setUp accepts consent, empties both tab
 * lists of the TabManager singleton and then refreshes Interstitials, so each test starts from the
 * same state.
 */
package com.seldedex.mobile.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.startpage.Interstitials;
import com.seldedex.mobile.browser.startpage.TabPagerController;
import com.seldedex.mobile.browser.stats.TabStatistics;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    /**
     * The landing URL that the interstitial is expected to load. The third test builds its pref
     * keys by appending it to "count_" and "lastShown_".
     */
    private static final String LANDING = "https://www.example.com/welcome.html";

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Consent is stored before any activity is built, so every test runs with it already
        // accepted.
        AppPreferences.getInstance(context).putBoolean("consentAccepted", true);
        TabManager.getInstance().getTabs(false).clearTabs(false);
        TabManager.getInstance().getTabs(true).clearTabs(false);
        Interstitials.refresh();
    }

    /** The browser on the configured homepage, then the home button's blank tab, laid out. */
    private static MainActivity startOnBlankTab() {
        // After setup the configured homepage is showing, so the container must still be GONE
        // before the home button is pressed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.tabPager.container.getVisibility());
        activity.findViewById(R.id.browser_action_startpage).performClick();
        // Advances the main looper by 100 ms of simulated time, so work the click posts with a
        // delay runs before callers read the pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static View page(MainActivity activity, String tag, int id) {
        // Finds the pager page by its tag through the adapter, then looks up the view id inside
        // that page's view only.
        return activity.tabPager.pageAdapter.findPage(tag).getView().findViewById(id);
    }

    @Test
    public void startPageShowsOnBlankTabHidesOnLoadAndWelcomesIncognito() {
        MainActivity activity = startOnBlankTab();
        TabPagerController pager = activity.tabPager;
        assertEquals(View.VISIBLE, pager.container.getVisibility());
        assertEquals(View.VISIBLE, pager.pagesView.getVisibility());
        assertEquals(View.GONE, pager.welcomeView.getVisibility());
        // The tab layout's second tab, at index 1, must be labelled "Search".
        assertEquals("Search", ((TextView) pager.tabLayout.getChildAt(1)).getText().toString());

        ((ListView) page(activity, "popular", R.id.start_page_links)).performItemClick(null, 1, 0);
        assertEquals(View.GONE, pager.container.getVisibility());
        assertEquals("https://news.example.com/", shadowOf(activity.currentTab.webView).getLastLoadedUrl());
        // The home button brings the start page back over the loaded page.
        activity.findViewById(R.id.browser_action_startpage).performClick();
        assertEquals(View.VISIBLE, pager.container.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_incognito);
        // The intent that the incognito menu item started is used to build IncognitoActivity,
        // where welcomeView replaces the pages.
        IncognitoActivity incognito = Robolectric.buildActivity(IncognitoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, incognito.tabPager.welcomeView.getVisibility());
        assertEquals(View.GONE, incognito.tabPager.pagesView.getVisibility());
    }

    @Test
    public void searchOnStartPageLoadsConfiguredSearchWithDialMark() throws Exception {
        MainActivity activity = startOnBlankTab();
        AutoCompleteTextView search = (AutoCompleteTextView) page(activity, "search", R.id.start_page_search);
        search.setText("cheap flights");
        // IME_ACTION_SEARCH submits the field. The typed "cheap flights" reaches q form-encoded as
        // "cheap+flights", after mgct=dial.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://search.example.com/web?mgct=dial&q=cheap+flights",
                shadowOf(activity.currentTab.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.tabPager.container.getVisibility());

        // The URL bar's suggestions; a picked one is counted apart from typed text.
        activity.findViewById(R.id.browser_action_startpage).performClick();
        TabStatistics stats = TabStatistics.getInstance();
        // Both counters are read first, so the asserts below compare changes rather than absolute
        // values.
        int picked = stats.get("sbSuggestCount");
        int typed = stats.get("sbSearchCount");
        search.setText("hotels");
        // Suggestions arrive asynchronously. Each round sleeps 10 ms and drains the main looper
        // until the adapter has rows. After 300 rounds, about 3 s, it gives up with a count of 0,
        // so last would be -1.
        for (int i = 0; i < 300 && search.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The search row, last, keeps the typed text in the field.
        int last = search.getAdapter().getCount() - 1;
        // The listener is called directly, with both position and id set to the last row.
        search.getOnItemClickListener().onItemClick(null, null, last, last);
        assertEquals("https://search.example.com/web?mgct=dial&q=hotels",
                shadowOf(activity.currentTab.webView).getLastLoadedUrl());
        // Choosing the search row counts as one picked suggestion and leaves the typed-search
        // count unchanged.
        assertEquals(picked + 1, stats.get("sbSuggestCount"));
        assertEquals(typed, stats.get("sbSearchCount"));
    }

    @Test
    public void landingPageShownOnNewTabCountedOnceAndRemovedOnLoad() {
        // The controller is kept so that the intent started by the menu can be delivered back
        // through pause, newIntent and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FrameLayout main = (FrameLayout) activity.findViewById(R.id.main_layout);
        // The child count before the new tab is the index where the landing WebView is expected to
        // be added.
        int children = main.getChildCount();
        shadowOf(activity).clickMenuItem(R.id.action_new_tab);
        // The new-tab menu starts MainActivity. Feeding that intent back to the same instance is
        // what opens the tab and shows the landing page.
        controller.pause().newIntent(shadowOf(activity).getNextStartedActivity()).resume();

        View landing = main.getChildAt(children);
        assertEquals(LANDING, shadowOf((android.webkit.WebView) landing).getLastLoadedUrl());
        SharedPreferences prefs = activity.getSharedPreferences("interstitial_prefs", Context.MODE_PRIVATE);
        // The first showing sets the count to 1 and stores a nonzero last-shown time.
        assertEquals(1, prefs.getInt("count_" + LANDING, 0));
        assertTrue(prefs.getLong("lastShown_" + LANDING, 0L) > 0L);

        // Loading any address in the tab detaches the landing view from the layout.
        activity.loadUrlWithType("example.org", 0);
        assertNull(landing.getParent());

        // Within its interval it is not offered again.
        shadowOf(activity).clickMenuItem(R.id.action_new_tab);
        controller.pause().newIntent(shadowOf(activity).getNextStartedActivity()).resume();
        // The child count is unchanged, so no landing view was added the second time. The count
        // stays at 1 because it was not shown again.
        assertEquals(children, main.getChildCount());
        assertEquals(1, prefs.getInt("count_" + LANDING, 0));
    }
}
