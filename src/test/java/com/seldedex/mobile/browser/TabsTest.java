/*
 * Checks the tab lists kept by the TabManager singleton. It covers the new-tab menu up to its cap
 * of 25 with a snackbar, and a window started after a destroyed one holding only its own tab. It
 * also checks the drawer tab switcher with its row clicks, closes and overflow menu, and the
 * separate TabSwitcherActivity used when consent is not accepted. Last, it checks incognito's own
 * tab list, its cookie setting and its ways of leaving. reset wipes every stored preference,
 * accepts consent again, empties both lists and clears incognitoActive before each test.
 */
package com.seldedex.mobile.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.settings.SettingsActivity;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.Tab;
import com.seldedex.mobile.browser.tabs.TabManager;
import com.seldedex.mobile.browser.tabs.TabSwitcherActivity;
import com.seldedex.mobile.browser.tabs.TabSwitcherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private AppPreferences prefs;
    /**
     * Read from TabManager when the test instance is built. reset() empties these lists in place
     * rather than fetching new ones.
     */
    private final Tab normal = TabManager.getInstance().getTabs(false);
    private final Tab incognito = TabManager.getInstance().getTabs(true);

    @Before
    public void reset() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(context);
        // commit() writes the cleared preferences synchronously, before consent is stored again.
        prefs.preferences.edit().clear().commit();
        prefs.putBoolean("consentAccepted", true);
        normal.clearTabs(false);
        incognito.clearTabs(false);
        // Set by hand, because the incognito test checks that this flag goes false once that
        // window is paused.
        TabManager.getInstance().incognitoActive = false;
    }

    private static Intent started(BrowserActivity activity, Class<?> target) {
        // Takes the next intent the activity started and fails if it targets another class. If
        // nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void newTabFromTheMenuUpToTwentyFiveTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        shadowOf(activity).clickMenuItem(R.id.action_new_tab);
        // Delivering the started intent to the same activity adds the tab. That makes two tabs and
        // a content description of "2" on the count button.
        controller.pause().newIntent(started(activity, MainActivity.class)).resume();
        assertEquals(2, normal.size());
        assertEquals("2", activity.findViewById(R.id.browser_action_tab_count).getContentDescription());

        while (normal.size() < 25) {
            // A null URL still adds a tab, so this fills the list up to 25.
            activity.createTab(null, false, null);
        }
        shadowOf(activity).clickMenuItem(R.id.action_new_tab);
        controller.pause().newIntent(started(activity, MainActivity.class)).resume();
        // Idling lets the snackbar appear. The 26th tab is refused and the size stays at 25.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, normal.size());
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.max_tabs), snackbar.getText().toString());
    }

    @Test
    public void aWindowStartedAfterAFinishedOneHoldsOnlyItsOwnTabs() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // A long press on back leaves without clearing the tab list.
        first.get().onKeyLongPress(KeyEvent.KEYCODE_BACK, null);
        // The first activity is fully destroyed before the second is built.
        first.pause().stop().destroy();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, normal.size());
        // The only tab's WebView belongs to the new activity, so no WebView of the destroyed
        // window is left in the list.
        assertSame(activity, normal.getTab(0).webView.getContext());
    }

    @Test
    public void tabSwitcherListsSwitchesAndCloses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Together with the startup tab these make three tabs, at indexes 0 to 2.
        activity.createTab("https://example.org/2", false, null);
        activity.createTab("https://example.org/3", false, null);

        activity.findViewById(R.id.browser_action_tab_count).performClick();
        // The drawer slides in as it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // A small 100 by 100 bitmap is enough, because only the draw pass is needed here.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        ListView list = (ListView) activity.findViewById(R.id.tab_list);
        assertEquals(3, list.getAdapter().getCount());
        // Builds the row view for position 2, the tab created last.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("https://example.org/3", ((TextView) row.findViewById(R.id.tab_title)).getText().toString());

        // Clicking row 2 makes the tab at index 2 current. Closing that tab then makes index 1,
        // the tab before it, current.
        list.performItemClick(row, 2, 2);
        assertEquals(normal.getTab(2), activity.currentTab);
        row.findViewById(R.id.tab_close).performClick();
        assertEquals(2, normal.size());
        assertEquals(normal.getTab(1), activity.currentTab);
        assertEquals(2, list.getAdapter().getCount());

        // The drawer's menu: settings, then close all, after which the browser opens a new tab.
        activity.findViewById(R.id.drawer_overflow_menu).performClick();
        TabSwitcherFragment fragment = (TabSwitcherFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.tab_switcher_fragment);
        // The listener is built here and given RoboMenuItem objects, so each menu action runs
        // without a real popup.
        TabMenuItemListener menu = new TabMenuItemListener(new TabMenuClickListener(activity), fragment);
        menu.onMenuItemClick(new RoboMenuItem(R.id.drawer_menu_action_settings));
        started(activity, SettingsActivity.class);
        // Close all empties the list and starts MainActivity. Delivering that intent then adds one
        // fresh tab, which becomes current.
        menu.onMenuItemClick(new RoboMenuItem(R.id.drawer_menu_close_all));
        assertEquals(0, normal.size());
        controller.pause().newIntent(started(activity, MainActivity.class)).resume();
        assertEquals(1, normal.size());
        assertEquals(normal.getTab(0), activity.currentTab);
    }

    @Test
    public void withoutDrawerTheTabCountOpensTheSwitcherScreen() {
        // With consent not accepted, the tab count button is expected to start TabSwitcherActivity
        // rather than open the drawer.
        prefs.putBoolean("consentAccepted", false);
        MainActivity browser = Robolectric.buildActivity(MainActivity.class).setup().get();
        browser.createTab("https://example.org/2", false, null);
        browser.findViewById(R.id.browser_action_tab_count).performClick();
        Intent intent = started(browser, TabSwitcherActivity.class);

        ActivityController<TabSwitcherActivity> controller = Robolectric.buildActivity(TabSwitcherActivity.class, intent).setup();
        // The list is taken as the first child of the content view, since it is not looked up by
        // id.
        ListView list = (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Closing row 0 leaves only the tab created second.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tab_close).performClick();
        assertEquals(1, normal.size());
        // Clicking the remaining row sets currentIndex to 0, finishes the switcher and starts
        // MainActivity.
        list.performItemClick(null, 0, 0);
        assertEquals(0, normal.currentIndex);
        assertTrue(controller.get().isFinishing());
        Intent back = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void incognitoHasItsOwnTabsAndCookiesAndLeavesWithItsLastTab() {
        // With incognitoCookies false, cookies must be accepted in the normal window and refused
        // once the incognito window is set up.
        prefs.putBoolean("incognitoCookies", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(CookieManager.getInstance().acceptCookie());

        shadowOf(main).clickMenuItem(R.id.action_incognito);
        Intent intent = started(main, IncognitoActivity.class);
        ActivityController<IncognitoActivity> controller = Robolectric.buildActivity(IncognitoActivity.class, intent).setup();
        IncognitoActivity activity = controller.get();
        // Incognito gets a single tab of its own, and the normal list keeps its one tab.
        assertEquals(1, incognito.size());
        assertEquals(1, normal.size());
        assertEquals(incognito.getTab(0), activity.currentTab);
        assertFalse(CookieManager.getInstance().acceptCookie());

        // Its last tab closed with back: it leaves at once, without the exit confirmation.
        activity.onBackPressed();
        assertEquals(0, incognito.size());
        assertTrue(activity.isFinishing());
        controller.pause();
        // The flag is checked only after pause, and by then it must be false.
        assertFalse(TabManager.getInstance().incognitoActive);

        // Its close-all brings the normal window back.
        controller = Robolectric.buildActivity(IncognitoActivity.class, intent).setup();
        activity = controller.get();
        TabSwitcherFragment fragment = (TabSwitcherFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.tab_switcher_fragment);
        new TabMenuItemListener(new TabMenuClickListener(activity), fragment)
                .onMenuItemClick(new RoboMenuItem(R.id.drawer_menu_close_all_incognito));
        assertEquals(0, incognito.size());
        // Close all in incognito must start MainActivity.
        started(activity, MainActivity.class);
        controller.pause();
        assertTrue(activity.isFinishing());
    }
}
