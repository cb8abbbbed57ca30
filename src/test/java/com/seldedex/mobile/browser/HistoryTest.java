/*
 * Tests for visit history, address-bar suggestions and bookmarks, driven through MainActivity,
 * SettingsActivity, BookmarkActivity and IncognitoActivity. setUp accepts consent, clears the tab
 * list and the stored history, so visit counts start at zero in each test. Work that finishes off
 * the main thread is waited for with await, which ControlsTest also uses. openHistory asks the
 * activity for its history page, waits until a file URL ending in history.html is loaded, and
 * returns that file's text so its HTML can be searched.
 */
package com.seldedex.mobile.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.seldedex.mobile.browser.bookmarks.BookmarkActivity;
import com.seldedex.mobile.browser.bookmarks.BookmarkManager;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.session.SessionManager;
import com.seldedex.mobile.browser.settings.SettingsActivity;
import com.seldedex.mobile.browser.suggestions.SuggestionAdapter;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private Context context;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the context is fetched again here.
        context = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(context).putBoolean("consentAccepted", true);
        TabManager.getInstance().getTabs(false).clearTabs(false);
        SessionManager.getInstance(context).clearHistory();
    }

    private static String loaded(BrowserActivity activity) {
        return shadowOf(activity.currentTab.webView).getLastLoadedUrl();
    }

    // Runs the main looper until the condition holds, for work done on other threads.
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of a 10 ms sleep plus a looper idle, so roughly three seconds of
        // waiting before the final check; an exception from the condition propagates at once.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is checked once more, so a timeout fails here with a plain assertion
        // error.
        assertTrue(condition.call());
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String openHistory(MainActivity activity) throws Exception {
        // Loading about:blank first means the wait below can't pass on a history page loaded
        // earlier; it has to see a new one.
        activity.currentTab.webView.loadUrl("about:blank");
        activity.findViewById(R.id.browser_action_history).performClick();
        await(() -> loaded(activity).endsWith("history.html"));
        String url = loaded(activity);
        assertTrue(url, url.startsWith("file://") && url.endsWith("history.html"));
        // The page is a local file, so its path comes from the URL and its bytes are decoded as
        // UTF-8.
        return new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), "UTF-8");
    }

    @Test
    public void visitsAreListedNewestFirstUntilSettingsClearThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SessionManager history = SessionManager.getInstance(context);
        // Visits are recorded asynchronously, so each one is awaited before the next; the title
        // keeps raw angle brackets to check escaping.
        activity.onPageInfo("Old <b>", "https://old.example/");
        await(() -> history.getVisits(null).size() == 1);
        activity.onPageInfo("New", "https://new.example/");
        await(() -> history.getVisits(null).size() == 2);

        String page = openHistory(activity);
        // The title appears HTML-escaped inside its link text.
        assertTrue(page.contains(">Old &lt;b&gt;</a>"));
        // The newer visit's URL comes first in the page.
        assertTrue(page.indexOf("https://new.example/") < page.indexOf("https://old.example/"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rClearHistory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(openHistory(activity).contains("example"));
    }

    @Test
    public void typedTextListsMatchingEntriesAndPickedRowsLoad() throws Exception {
        // The visit is stored before the activity starts and the bookmarks after, so both ways of
        // loading into the adapter are covered.
        SessionManager.getInstance(context).addVisit("https://zebra.test/", "Visited");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookmarkManager.getInstance(context).add("https://mark.test/", "Zebra notes");
        BookmarkManager.getInstance(context).add("https://other.test/", "Other");
        final AutoCompleteTextView urlBar = (AutoCompleteTextView) activity.findViewById(R.id.search);
        final SuggestionAdapter adapter = activity.suggestionAdapter;

        // the bookmarks reach the adapter through ResumeTask or the change broadcast
        await(() -> {
            urlBar.setText("zeb");
            return adapter.getCount() == 3;
        });
        // Rows come as {url, title} arrays: bookmarks first, then visits, then the search row.
        assertArrayEquals(new String[]{"https://mark.test/", "Zebra notes"}, (String[]) adapter.getItem(0));
        assertArrayEquals(new String[]{"https://zebra.test/", "Visited"}, (String[]) adapter.getItem(1));
        String[] search = (String[]) adapter.getItem(2);
        // The search row's first element starts with the suggestion label and its second is the
        // typed text.
        assertTrue(search[0].startsWith(activity.getString(R.string.suggestion)) && search[1].equals("zeb"));

        // Row views are built by the adapter itself, since the click listener reads them to decide
        // what to load.
        View bookmarkRow = adapter.getView(0, null, new FrameLayout(activity));
        View searchRow = adapter.getView(2, null, new FrameLayout(activity));
        urlBar.getOnItemClickListener().onItemClick(null, bookmarkRow, 0, 0);
        assertEquals("https://mark.test/", loaded(activity));
        urlBar.getOnItemClickListener().onItemClick(null, searchRow, 2, 2);
        // A search row loads a search URL ending in the typed text instead of a page address.
        assertTrue(loaded(activity).endsWith("=zeb"));
    }

    @Test
    public void bookmarkAddedFromTheMenuOpensFromTheBookmarkScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.currentTab.loadUrl("https://page.example/");
        shadowOf(activity).clickMenuItem(R.id.action_add_bookmark);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The add-bookmark dialog opens with the current page's URL already filled in.
        assertEquals("https://page.example/", ((EditText) dialog.findViewById(R.id.bookmark_url)).getText().toString());
        ((EditText) dialog.findViewById(R.id.bookmark_title)).setText("Mine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Moving to another page means the load checked later can only come from the bookmark.
        activity.currentTab.loadUrl("https://elsewhere.example/");

        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class,
                new Intent(context, BookmarkActivity.class).putExtra("isIncognito", false)).setup().get();
        ListView list = bookmarks.getListView();
        // The new bookmark is expected in the last row.
        int position = list.getCount() - 1;
        assertEquals("Mine", ((Map<?, ?>) list.getItemAtPosition(position)).get("title"));
        list.performItemClick(null, position, position);
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Picking a row starts MainActivity with an intent and finishes the bookmark screen.
        assertTrue(bookmarks.isFinishing());
        // Handing the intent to the running activity is what makes it load the bookmark.
        controller.newIntent(open);
        assertEquals("https://page.example/", loaded(activity));

        // Picked in the incognito window, it loads there.
        ActivityController<IncognitoActivity> incognito = Robolectric.buildActivity(IncognitoActivity.class).setup();
        bookmarks = Robolectric.buildActivity(BookmarkActivity.class,
                new Intent(context, BookmarkActivity.class).putExtra("isIncognito", true)).setup().get();
        bookmarks.getListView().performItemClick(null, position, position);
        open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(IncognitoActivity.class.getName(), open.getComponent().getClassName());
        // Pausing before the new intent and resuming after it follows the order in which the
        // system delivers one to a running activity.
        incognito.pause().newIntent(open).resume();
        assertEquals("https://page.example/", loaded(incognito.get()));
    }

    @Test
    public void legacyAndDefaultBookmarksAreImportedOnce() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Both import flags are reset so this start has to import the legacy file and the built-in
        // defaults.
        prefs.putBoolean("oldBookmarksImported", false);
        prefs.putBoolean("cfgBookmarksImported", false);
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "bookmarks"))) {
            // Each legacy line is a URL and a title separated by a tab.
            writer.write("https://legacy.example/\tLegacy\n");
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        BookmarkManager manager = BookmarkManager.getInstance(context);
        List<String> found = bookmarkStrings(manager);
        assertTrue(found.containsAll(Arrays.asList("https://legacy.example/ Legacy",
                "https://www.example.com/ Example", "https://news.example.com/ Example News")));

        // a renamed default and the legacy list stay as they are at the next start
        manager.add("https://www.example.com/", "Renamed");
        TabManager.getInstance().getTabs(false).clearTabs(false);
        // The second start must not import again, or the default title would come back.
        Robolectric.buildActivity(MainActivity.class).setup();
        found = bookmarkStrings(manager);
        assertTrue(found.contains("https://www.example.com/ Renamed"));
        assertFalse(found.contains("https://www.example.com/ Example"));
    }

    private static List<String> bookmarkStrings(BookmarkManager manager) {
        List<String> strings = new java.util.ArrayList<>();
        for (String[] bookmark : manager.list()) {
            strings.add(bookmark[0] + " " + bookmark[1]);
        }
        return strings;
    }
}
