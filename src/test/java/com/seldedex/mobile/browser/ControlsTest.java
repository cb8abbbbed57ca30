/*
 * Robolectric tests that drive MainActivity's browsing controls through its views, dialogs, menus
 * and shadowed WebView, then check what was loaded, started or shown. Before each test the shared
 * preferences get an empty "memory" string and an accepted consent flag, and the tab list from
 * TabManager.getTabs(false) is cleared, so every test builds its activity from the same starting
 * state. The helpers idle the main looper before looking up a view and after a dialog click, so
 * posted work has run when results are read. Many checks read the latest dialog, toast, popup menu
 * or started intent that Robolectric records.
 */
package com.seldedex.mobile.browser;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.seldedex.mobile.browser.bookmarks.BookmarkActivity;
import com.seldedex.mobile.browser.config.DefaultHomepage;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.settings.SettingsActivity;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * One preferences instance, fetched from the Robolectric application, is used both to set up
     * each start and to check afterwards what the activity stored.
     */
    private final AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    @Before
    public void start() {
        // The "memory" string is emptied before the activity is built, so a value written by an
        // earlier test can't reach this one.
        prefs.putString("memory", "");
        activity = start(true);
    }

    /**
     * Builds a new activity; the consent flag and the cleared tab list must be in place before
     * setup() runs create, start and resume, which is when the consent page is shown or skipped
     * (see the consent tests, which call this with false to replace the activity from start()).
     */
    private MainActivity start(boolean consent) {
        prefs.putBoolean("consentAccepted", consent);
        TabManager.getInstance().getTabs(false).clearTabs(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private WebView web() {
        // Follows whichever tab is current, so after a tab switch this returns the new tab's
        // WebView.
        return activity.currentTab.webView;
    }

    private String loaded() {
        // Only loadUrl calls are recorded here; history entries pushed onto the shadow don't
        // change it.
        return shadowOf(web()).getLastLoadedUrl();
    }

    private View view(int id) {
        // Idling first lets posted visibility and layout changes land before the lookup; the
        // result is null if the id isn't in the activity's hierarchy, which the last consent check
        // relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the meta state is 0; x and y are in the view's
        // own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void runAnimation(View v) {
        // The first getTransformation call fixes the animation's start time at 0, and the call at
        // 10000 ms is past the end of any animation up to ten seconds long, so it finishes and
        // applies its end state.
        v.getAnimation().getTransformation(0, new Transformation());
        v.getAnimation().getTransformation(10000, new Transformation());
    }

    private String started() {
        // Each call consumes one recorded start, so calls must follow the order of the starts;
        // with none recorded this throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void urlBarEditsLoadsAndClears() {
        // The home URL is read before focusing, because the bar shows only the host once it loses
        // focus.
        String home = activity.currentTab.getUrl();
        activity.urlBar.requestFocus();
        assertTrue(view(R.id.focus_click_layout).isShown());
        assertEquals(home, activity.urlBar.getText().toString());
        // An UP event two pixels in from the bar's right edge lands on the clear control, which
        // empties the text.
        touch(activity.urlBar, MotionEvent.ACTION_UP, activity.urlBar.getWidth() - 2, 20);
        assertEquals("", activity.urlBar.getText().toString());

        view(R.id.focus_click_layout).performClick();
        assertFalse(activity.urlBar.hasFocus() || view(R.id.focus_click_layout).isShown());
        assertEquals(Uri.parse(home).getHost(), activity.urlBar.getText().toString());

        activity.urlBar.setText("example.org");
        activity.urlBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.urlBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.org", loaded());
        activity.urlBar.setText("two words");
        // Text with a space is sent as a search, so the query arrives form-encoded, the space
        // becoming "+".
        activity.urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(loaded().endsWith("=two+words"));
    }

    @Test
    public void navigationBarButtons() throws Exception {
        ShadowWebView page = shadowOf(web());
        // Two entries give the WebView a back step; the shadow counts each goBack, goForward and
        // reload call, so every button is checked by its count being exactly 1.
        page.pushEntryToHistory("https://one.example/");
        page.pushEntryToHistory("https://two.example/");
        view(R.id.browser_action_back).performClick();
        view(R.id.browser_action_forward).performClick();
        view(R.id.browser_action_refresh).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getGoForwardInvocations());
        assertEquals(1, page.getReloadInvocations());

        view(R.id.browser_action_bookmarks).performClick();
        assertEquals(BookmarkActivity.class.getName(), started());
        view(R.id.browser_action_history).performClick();
        // The history page is generated off the main thread, so the check polls through
        // HistoryTest.await instead of reading the URL right away.
        HistoryTest.await(() -> activity.currentTab.getUrl().endsWith("history.html"));
        view(R.id.browser_action_startpage).performClick();
        // The start page loads about:blank and leaves the bar empty rather than showing that
        // address.
        assertEquals("about:blank", activity.currentTab.getUrl());
        assertEquals("", activity.urlBar.getText().toString());

        // the overflow button shows the options menu, whose items act as usual
        view(R.id.browser_action_settings).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the settings item, the same path a tap on
        // that item takes.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), started());
    }

    @Test
    public void backStepsBackThenAsksOnceBeforeLeaving() {
        shadowOf(web()).pushEntryToHistory("https://one.example/");
        shadowOf(web()).pushEntryToHistory("https://two.example/");
        // With history to go back to, the first press steps the WebView back and doesn't ask
        // anything.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web()).getGoBackInvocations());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.confirm_exit_msg),
                ((TextView) view(android.support.design.R.id.snackbar_text)).getText().toString());
        // After three idle seconds the confirm window has passed: the third press doesn't finish,
        // and only the fourth, made right after it, does.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarsLeaveOnScrollUpAndReturnOnScrollDown() {
        WebView web = web();
        View toolbar = view(R.id.toolbar_layout);
        // Moving from y=400 to y=200 drags the finger up by 200 pixels on the WebView.
        touch(web, MotionEvent.ACTION_DOWN, 100, 400);
        touch(web, MotionEvent.ACTION_MOVE, 100, 200);
        runAnimation(web);
        // The toolbar slides up by its full height; 0.5 pixel leeway covers float rounding.
        assertEquals(-toolbar.getHeight(), toolbar.getTranslationY(), 0.5);
        assertTrue(view(R.id.navigation_bar).getTranslationY() > 0);
        assertFalse(activity.isToolbarVisible());

        touch(web, MotionEvent.ACTION_MOVE, 100, 400);
        runAnimation(web);
        // Dragging back down sets the toolbar and navigation bar translations to values that sum
        // to 0, and the WebView sits lowered by the toolbar's height.
        assertEquals(0, toolbar.getTranslationY() + view(R.id.navigation_bar).getTranslationY(), 0.01);
        assertEquals(toolbar.getHeight(), web.getTranslationY(), 0.5);

        // the start page shown while they are away puts them back in place
        touch(web, MotionEvent.ACTION_MOVE, 100, 200);
        runAnimation(web);
        view(R.id.browser_action_startpage).performClick();
        assertEquals(0, toolbar.getTranslationY(), 0.01);
    }

    @Test
    public void optionsMenuSharesCopiesAndFinds() {
        String url = activity.currentTab.getUrl();
        // Share starts a chooser, so the text is read from the send intent carried in its
        // EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.message_link_copied), ShadowToast.getTextOfLatestToast());

        // The find dialog's positive button searches for the typed text and shows the search bar
        // with the query in its label.
        shadowOf(activity).clickMenuItem(R.id.action_find);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.find_in_page_text)).setText("needle");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(view(R.id.search_bar).isShown());
        assertEquals(activity.getString(R.string.search_interface_text, "needle"),
                ((TextView) view(R.id.search_query)).getText().toString());
        view(R.id.button_next).performClick();
        view(R.id.button_back).performClick();
        // Next and back step through the matches; quit is what hides the bar.
        view(R.id.button_quit).performClick();
        assertFalse(view(R.id.search_bar).isShown());

        // the keyboard's search action in the dialog finds at once
        shadowOf(activity).clickMenuItem(R.id.action_find);
        // The dialog is kept so its dismissal can be checked after the editor action.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.find_in_page_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(dialog.isShowing());
        assertTrue(view(R.id.search_bar).isShown());
    }

    @Test
    public void longPressOpensLinkInNewTabAndImageHere() {
        String link = "https://link.example/";
        shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        activity.onLongPress(null);
        // The positive button on a link's dialog opens it in a new tab in the background, giving
        // two tabs.
        click(DialogInterface.BUTTON_POSITIVE);
        // A snackbar that an earlier test left showing slides out first.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(2, activity.tabs.size());
        TextView openNow = (TextView) view(android.support.design.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.open_now), openNow.getText().toString());
        // The snackbar's "open now" action switches to the new tab, which already holds the link.
        openNow.performClick();
        assertSame(activity.tabs.getTab(1), activity.currentTab);
        assertEquals(link, activity.currentTab.getUrl());

        String image = "https://link.example/a.png";
        shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        activity.onLongPress(null);
        // On an image, the negative button loads the image in the current tab and the neutral one
        // asks for a permission with request code 2, which ServicesTest pairs with storage
        // writing.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(image, loaded());
        activity.onLongPress(null);
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void customViewCoversThePageUntilBackAndFileChooserAnswersThePage() {
        WebView web = web();
        View video = new FrameLayout(activity);
        // The custom view takes the page's place, so the WebView stops being shown.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> { });
        assertTrue(video.isShown() && !web.isShown());
        activity.onBackPressed();
        // Back closes the custom view first, leaving the activity running.
        assertTrue(!video.isShown() && web.isShown() && !activity.isFinishing());

        // A one-slot holder lets the lambda store the URIs the activity passes back.
        Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // An OK result whose data is one URI reaches the page's callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
        assertEquals(Uri.parse("content://f/1"), chosen[0][0]);
    }

    @Test
    public void consentAcceptIsRememberedAndShowsTheBrowser() throws Exception {
        // Replaces the activity from start() with one built while consent isn't accepted.
        activity = start(false);
        assertTrue(view(R.id.consent_page_layout).isShown());
        // The menu key is held back only while consent is pending.
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
        // The "features" section is shared singleton state, so the finally block puts
        // consentRequired back for the tests that follow.
        JSONObject features = DefaultHomepage.getInstance().getSection("features");
        features.put("consentRequired", false);
        try {
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
        } finally {
            features.put("consentRequired", true);
        }
        // Accepting hides the page, stores the flag and stops the menu key from being swallowed.
        view(R.id.btn_consent_accept).performClick();
        assertFalse(view(R.id.consent_page_layout).isShown());
        assertTrue(prefs.isConsentAccepted());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new activity built with the flag stored has no consent layout at all, so the lookup
        // returns null.
        assertNull(view(R.id.consent_page_layout));
    }

    @Test
    public void consentLinksOpenInsideBackReturnsAndDeclineLeaves() {
        activity = start(false);
        TextView message = (TextView) view(R.id.consent_page_noticemsg);
        Spanned text = (Spanned) message.getText();
        // Each span opens its document inside the consent page's WebView, and back returns to the
        // notice without finishing.
        for (Class<?> link : new Class<?>[]{EulaSpan.class, PrivacySpan.class}) {
            ((ClickableSpan) text.getSpans(0, text.length(), link)[0]).onClick(message);
            assertTrue(view(R.id.consent_page_webview).isShown() && !message.isShown());
            activity.onBackPressed();
            assertTrue(message.isShown() && !activity.isFinishing());
        }
        // Declining finishes the activity and leaves the flag unset.
        view(R.id.btn_consent_decline).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.isConsentAccepted());
    }
}
