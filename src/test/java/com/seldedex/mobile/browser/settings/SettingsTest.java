/*
 * Drives SettingsActivity's rows and dialogs, then checks the stored preferences and their effect
 * on a MainActivity built afterwards. The helpers click a row and take the latest dialog, or check
 * a radio button and press a dialog button. Pressing a button is always followed by a main-looper
 * idle, so the button's handlers finish before any assert. setUp wipes all preferences, accepts
 * consent and empties the normal tab list before building the settings screen.
 */
package com.seldedex.mobile.browser.settings;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldedex.mobile.browser.MainActivity;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.session.SessionManager;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.Tab;
import com.seldedex.mobile.browser.tabs.TabManager;
import com.seldedex.mobile.browser.utils.BrowserConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppPreferences prefs;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(context);
        prefs.preferences.edit().clear().commit();
        prefs.putBoolean("consentAccepted", true);
        TabManager.getInstance().getTabs(false).clearTabs(false);
        // Built after the preferences are cleared, so its rows start from default values.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Clicks the settings row and returns the dialog it opened. */
    private Dialog open(int rowId) {
        settings.findViewById(rowId).performClick();
        // ShadowDialog gives the most recently shown dialog, so a click that opens nothing would
        // return an earlier dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Checks a radio button of the dialog, then presses OK. */
    private void choose(Dialog dialog, int radioId) {
        dialog.findViewById(radioId).performClick();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(settings.getMainLooper()).idle();
    }

    private static MainActivity browser() {
        // Each call builds a fresh browser that reads the preferences at startup. This is how the
        // tests see a setting reach a tab.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static WebView currentWebView() {
        Tab tabs = TabManager.getInstance().getTabs(false);
        // Returns the WebView of the normal list's tab at currentIndex.
        return tabs.getTab(tabs.currentIndex).webView;
    }

    @Test
    public void generalSearchEngineIsUsedByTheUrlBar() {
        // In the search engine dialog, setting2 selects Bing, and the row's text shows it
        // afterwards.
        choose(open(R.id.layoutSearch), R.id.setting2);
        assertEquals("Bing", ((TextView) settings.findViewById(R.id.searchText)).getText().toString());

        TextView urlBar = (TextView) browser().findViewById(R.id.search);
        urlBar.setText("cats and dogs");
        urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Only the prefix up to "cats" is checked, so how the rest of the words are encoded is not
        // asserted.
        assertTrue(shadowOf(currentWebView()).getLastLoadedUrl().startsWith("http://www.bing.com/search?q=cats"));
    }

    @Test
    public void privacyClearsCookiesAndHistoryOnlyAfterConfirmation() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("http://a.example/", "k=v");
        SessionManager history = SessionManager.getInstance(settings);
        history.addVisit("http://a.example/", "A");
        // The negative buttons cancel, so the cookie and the visit must both survive.
        press(open(R.id.rClearCookies), AlertDialog.BUTTON_NEGATIVE);
        press(open(R.id.rClearHistory), AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(cookies.getCookie("http://a.example/"));
        assertFalse(history.getVisits(null).isEmpty());

        // Only the positive buttons clear the cookie and the history.
        press(open(R.id.rClearCookies), AlertDialog.BUTTON_POSITIVE);
        press(open(R.id.rClearHistory), AlertDialog.BUTTON_POSITIVE);
        assertNull(cookies.getCookie("http://a.example/"));
        assertTrue(history.getVisits(null).isEmpty());
    }

    @Test
    public void advancedCookiesOffIsAppliedByTheBrowser() {
        // This row toggles on a direct click with no dialog. Starting from cleared preferences,
        // the click turns cookies off.
        settings.findViewById(R.id.rAllowCookies).performClick();
        assertFalse(prefs.isCookiesEnabled());

        // The browser is built only so that it applies the preference to CookieManager.
        browser();
        assertFalse(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void customUserAgentIsStoredReadBackAndUsedByTheTab() {
        Dialog dialog = open(R.id.layoutUserAgent);
        dialog.findViewById(R.id.setting3).performClick();
        // The EditText is taken as the third child of the radio group's parent, not looked up by
        // id.
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(R.id.radio_settings_group).getParent())
                .getChildAt(2);
        field.setText("TestAgent/1.0");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The field is blanked after saving, so the assert below passes only if reopening the
        // dialog writes the stored agent back into it.
        field.setText("");

        dialog = open(R.id.layoutUserAgent);
        assertTrue(((RadioButton) dialog.findViewById(R.id.setting3)).isChecked());
        assertEquals("TestAgent/1.0", field.getText().toString());
        // Cancelling closes the dialog without saving anything.
        dialog.cancel();
        browser();
        assertEquals("TestAgent/1.0", currentWebView().getSettings().getUserAgentString());
    }

    @Test
    public void textSizeIsStoredOneBasedAndReachesATabShownLater() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity browser = controller.get();
        shadowOf(browser).clickMenuItem(R.id.action_new_tab);
        // The new-tab intent is delivered back to the browser, giving a second tab that becomes
        // current.
        controller.pause().newIntent(shadowOf(browser).getNextStartedActivity()).resume();

        // setting0, the first choice, is stored as 1 and shows as checked when the dialog reopens.
        choose(open(R.id.rTextSize), R.id.setting0);
        assertEquals(1, prefs.getTextSize());
        assertTrue(((RadioButton) open(R.id.rTextSize).findViewById(R.id.setting0)).isChecked());
        // The browser is paused and resumed after the change. The click on row 0 then switches to
        // a tab that was not current when the size changed.
        controller.pause().resume();
        ((ListView) browser.findViewById(R.id.tab_list)).performItemClick(null, 0, 0);
        shadowOf(settings.getMainLooper()).idle();
        assertEquals(0, TabManager.getInstance().getTabs(false).currentIndex);
        // The stored size 1 shows up on tab 0 as a text zoom of 50.
        assertEquals(50, currentWebView().getSettings().getTextZoom());
    }

    @Test
    public void downloadPrefixCannotBeEditedAway() {
        Dialog dialog = open(R.id.layoutDownload);
        dialog.findViewById(R.id.setting1).performClick();
        EditText path = (EditText) dialog.findViewById(R.id.custom_entry);
        String prefix = BrowserConstants.STORAGE_ROOT + "/";
        // Deletes the first three characters, then the slash that ends the prefix. Both edits must
        // be undone, leaving the prefix plus "Download".
        path.getText().delete(0, 3);
        path.getText().delete(prefix.length() - 1, prefix.length());
        assertEquals(prefix + "Download", path.getText().toString());
        // The cursor is put inside the prefix. The click must move it to at least the prefix
        // length.
        path.setSelection(1);
        path.performClick();
        assertTrue(path.getSelectionStart() >= prefix.length());

        path.getText().append("/mine");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The stored path leaves out the prefix, while the row shows the full path. Option 1
        // matches the choice made with setting1.
        assertEquals("Download/mine", prefs.getDownloadPath());
        assertEquals(1, prefs.getDownloadOption());
        assertEquals(prefix + "Download/mine", ((TextView) settings.findViewById(R.id.downloadText)).getText().toString());
    }
}
