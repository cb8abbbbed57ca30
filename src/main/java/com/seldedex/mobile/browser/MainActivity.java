/*
 * Runs the regular, non-incognito browser window. onCreate restores saved tabs from preferences
 * and records the startup URL from the launching intent, onNewIntent updates that state, and
 * onResume opens the startup tab, runs any pending notification action and loads a query. The
 * fields startupUrl, loadStartupUrl, startupUrlIgnored, query and intent carry these decisions
 * from intent handling to onResume. While consent is required and not yet accepted, a consent page
 * with EULA and privacy links is shown; those links can swap it to an embedded web view, and the
 * back and menu keys are intercepted.
 */
package com.seldedex.mobile.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldedex.android.support.SupportManager;
import com.seldedex.android.support.analytics.EventType;
import com.seldedex.android.support.reporting.ScreenTracker;
import com.seldedex.android.support.update.UpdateManager;
import com.seldedex.android.support.util.AppUtils;
import com.seldedex.mobile.browser.bookmarks.BookmarkActivity;
import com.seldedex.mobile.browser.config.DefaultHomepage;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.session.SessionManager;
import com.seldedex.mobile.browser.stats.TabStatistics;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabManager;
import com.seldedex.mobile.browser.utils.MessageUtils;

import java.util.HashMap;

public class MainActivity extends BrowserActivity {

    static final String TAG = MainActivity.class.getSimpleName();

    SessionManager sessionManager;

    private LinearLayout consentMessages;
    private String eulaText, privacyText;
    /**
     * URL last shown in the consent web view, kept so updateConsentPage can reopen it after the
     * layout is inflated again; onBackPressed resets it to empty.
     */
    private String consentUrl = "";
    private boolean consentWebViewShown;
    /**
     * Height of layout_display before showConsentWebView stretched it; onBackPressed puts it back.
     */
    private int savedDisplayHeight;
    WebView consentWebView;

    /**
     * Intent whose notification extras are still pending. runNotificationAction acts on it and
     * sets it to null, but only once consent allows it.
     */
    private Intent intent;

    /**
     * Set true by restoreTabs. Cleared when restored tabs replace the startup page or a new intent
     * arrives. While true, "once" startup mode loads the homepage; while false, the notification
     * new-tab action may open a tab.
     */
    private boolean startupUrlIgnored = false;
    /**
     * When true, the next onResume opens a tab for startupUrl or the homepage and then clears the
     * flag; restoreTabs clears it when restored tabs take the place of the startup page.
     */
    private boolean loadStartupUrl = false;
    /**
     * URL taken from the launching or new intent; null means none, in which case onResume may fall
     * back to the homepage.
     */
    private String startupUrl = null;
    /**
     * Search text from the intent's query extra, loaded by onResume after super.onResume when
     * there is no startup URL.
     */
    private String query = null;
    private boolean searchRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The measured load time starts here, so it includes super.onCreate, tab restore and
        // consent setup.
        final long startTime = System.currentTimeMillis();

        tabs = TabManager.getInstance().getTabs(false);

        tabs.setActive(true);

        // re-apply the custom theme if it is selected
        if (TextUtils.equals(DefaultHomepage.getInstance().getString("styles", "theme", null), "CustomStyle1")) {
            // setTheme has to come before super.onCreate for the theme to apply to the views
            // inflated there.
            setTheme(R.style.CustomStyle1);
        }

        super.onCreate(savedInstanceState);

        final Context appContext = getApplicationContext();
        final UpdateManager updateManager = updateHelper.updateManager;
        // If the update manager has not already flagged an update, the version code stored in
        // APN_SUPPORT_PREFS is compared with the installed one. A stored 0 means no earlier run:
        // saved 0 and current 42 stores 42 but reports no update, while saved 41 and current 42
        // reports an update.
        final boolean wasUpdated;
        if (updateManager.updated) {
            wasUpdated = true;
        } else {
            // compare the stored version code with the installed one
            final SharedPreferences sharedPreferences = updateManager.context.getSharedPreferences("APN_SUPPORT_PREFS", MODE_PRIVATE);
            final int savedVersion = sharedPreferences.getInt("currentVersion", 0);
            final int currentVersion = AppUtils.getVersionCode(updateManager.context);
            if (currentVersion != savedVersion) {
                // Stores the new code, so the next launch compares against it and reports no
                // update.
                sharedPreferences.edit().putInt("currentVersion", currentVersion).apply();
            }
            updateManager.updated = savedVersion > 0 && currentVersion != savedVersion;
            wasUpdated = updateManager.updated;
        }
        new StartupTask(MainActivity.this, appContext).execute(wasUpdated);

        // Tabs are restored before the consent overlay is shown or hidden according to the current
        // consent state.
        restoreTabs();
        updateConsentPage();
        this.sessionManager = SessionManager.getInstance(getApplicationContext());

        final long loadTime = System.currentTimeMillis() - startTime;

        // report the load time
        final HashMap<String, String> data = new HashMap<>();
        data.put("transactionName", "LOAD_TIME");
        data.put("durationInMillis", String.valueOf(loadTime));
        SupportManager.getInstance(appContext).analytics.logEvent(appContext, EventType.TransactionTiming, data);

        // Reading a malformed extra can throw. In that case intent stays null and
        // runNotificationAction does nothing.
        try {
            // read the intent
            if (getIntent().getDataString() != null && !getIntent().getBooleanExtra("internal_intent", false)) {
                // An external link intent records the current tab as closingTabIndex, the same as
                // onNewIntent does for external URLs.
                closingTabIndex = tabs.getCurrentTabIndex();
            }

            // Kept so that runNotificationAction, called from onResume, can act on the launch
            // intent's notification extras.
            intent = getIntent();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Reads the launch intent's URL and query, then, if tab restore is enabled, recreates tabs
     * from the "memory" preference. Both saved values are blanked right after reading, so they are
     * restored only once.
     */
    private void restoreTabs() {

        // The tab counter starts again from 0 because every tab is about to be recreated.
        tabCounter = 0;
        // Tabs left by a finished window belong to it; restore brings back the saved ones.
        tabs.clearTabs(false);

        String url = null;
        Intent i = getIntent();
        if (i != null) {
            try {
                url = i.getDataString();
                query = i.getStringExtra("query");
            } catch (RuntimeException ignored) {
            }

            if (url != null && url.startsWith("file://")) {
                MessageUtils.showMessage(this, getResources().getString(R.string.message_blocked_local));
                url = null;
            }
        }

        // By default, onResume opens the startup URL, which may be null.
        startupUrl = url;
        loadStartupUrl = true;
        startupUrlIgnored = true;

        if (prefs.isTabRestoreEnabled()) {
            String memory = prefs.preferences.getString("memory", "");
            prefs.putString("memory", "");

            int savedTab = prefs.preferences.getInt("lastOpenTabIndex", -1);
            prefs.putInt("lastOpenTabIndex", -1);

            // Entries are joined by the literal text |$|SEPARATOR|$|, and each entry is "id url".
            // For example, "a1 U1|$|SEPARATOR|$|b2 U2" gives two entries. An empty string gives
            // one empty entry, which is skipped.
            String[] currentTabs = memory.split("\\|\\$\\|SEPARATOR\\|\\$\\|");
            // With no saved index, the last entry is shown; for the two-entry example above, index
            // 1.
            savedTab = savedTab == -1 ? currentTabs.length - 1 : savedTab;

            int loadCount = 0;
            for (int n = 0; n < currentTabs.length; n++) {
                String[] urlParts = currentTabs[n].split(" ");
                // An entry that is empty or has other than exactly one space is skipped, but n
                // still counts it, so savedTab keeps matching the original positions.
                if (currentTabs[n].length() <= 0 || urlParts.length != 2) {
                    continue;
                }
                if (n == savedTab) {
                    // Only the saved current tab is shown and loads its URL. The others get an
                    // empty URL and receive the saved URL as createTab's third argument.
                    openRestoredTab(urlParts[1], true, null, urlParts[0]);
                } else {
                    openRestoredTab("", false, urlParts[1], urlParts[0]);
                }
                loadCount++;
            }
            // If the intent brought no URL and at least one tab came back, onResume opens no
            // startup tab, "once" mode will not load the homepage, and the notification new-tab
            // action may open a tab.
            if (url == null && loadCount > 0) {
                // if it was a new link intent, keep it
                loadStartupUrl = false;
                startupUrlIgnored = false;
            }
        }
    }

    /**
     * Counts the tab in the startup and created statistics, creates it and tags it with its saved
     * id. If createTab returns null, the id is dropped.
     */
    private synchronized void openRestoredTab(String url, boolean isShown, String background, String id) {
        final TabStatistics statistics = TabStatistics.getInstance();
        statistics.increment("startupTabCount", true);
        statistics.increment("createdTabCount", false);

        final LightningView tab = createTab(url, isShown, background);
        if (tab != null) {
            tab.setTabId(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Statistics see every new intent, including those whose extras fail to read or that carry
        // a tab position.
        stats.handleIntent(intent);

        String url;
        int position;
        boolean openNewTab;
        boolean isInternal;
        // Reading a malformed extra ends handling here, before any state changes.
        try {
            url = intent.getDataString();
            query = intent.getStringExtra("query");
            position = intent.getIntExtra("tab_position", -1);
            openNewTab = intent.getBooleanExtra("open_new_tab", false);
            isInternal = intent.getBooleanExtra("internal_intent", false);
        } catch (RuntimeException ignored) {
            return;
        }

        // Returns before the intent is stored, so no notification action runs for it.
        if (position != -1) { // we have the tab position
            return;
        }

        // Kept so the next onResume can run any notification action through runNotificationAction.
        this.intent = intent;
        // A new intent cancels any pending startup URL and clears the "once" homepage state.
        startupUrlIgnored = false;
        startupUrl = null;

        if (url != null && url.startsWith("file://")) {
            MessageUtils.showMessage(this, getResources().getString(R.string.message_blocked_local));
            url = null;
        }

        // A new-tab request or an external URL makes onResume open startupUrl in a new tab; an
        // external URL with open_new_tab false still gets a new tab. An internal URL loads at once
        // in the current tab. With no URL, an active incognito session brings IncognitoActivity
        // forward.
        if (openNewTab || (url != null && !isInternal)) {
            startupUrl = url;
            loadStartupUrl = true;
            // Only an external intent marks the current tab for closing; internal new-tab requests
            // leave closingTabIndex as it is.
            if (!isInternal) {
                closingTabIndex = tabs.getCurrentTabIndex();
            }
        } else if (url != null) {
            beginLoading();
            if (currentTab != null) {
                currentTab.loadUrl(url);
            }
        } else if (TabManager.getInstance().incognitoActive) {
            final Intent incognitoIntent = BrowserActivity.createInternalIntent(getApplicationContext(), IncognitoActivity.class);
            incognitoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(incognitoIntent);

            // -1 means no tab is marked for closing.
            closingTabIndex = -1;
        } else {
            closingTabIndex = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Tabs and statistics are saved on every pause.
        tabs.save(getApplicationContext());
        stats.save(getApplicationContext());
    }

    @Override
    public final void onPageInfo(String title, String url) {

        // Blank pages are filtered out: an empty URL, a null title, or about:blank as URL or title
        // skips both the parent handling and the page-info lookup.
        if (!TextUtils.isEmpty(url) && title != null && !"about:blank".equalsIgnoreCase(url) && !"about:blank".equalsIgnoreCase(title)) {
            super.onPageInfo(title, url);

            final PageInfoRunnable task = new PageInfoRunnable(this, url, title);
            // Local file and data: pages start no page-info thread.
            if (!(url.startsWith("file://") || url.startsWith("data:"))) { // NOPMD
                // Each qualifying page gets its own new thread, off the UI thread.
                new Thread(task).start();
            }
        }

    }

    @Override
    protected void onResume() {
        final boolean hasQuery = !TextUtils.isEmpty(query);
        if (loadStartupUrl || hasQuery) {
            // With neither URL nor query, the homepage is used when the startup mode is "always",
            // or "once" while startupUrlIgnored is set. For example, "once" after restored tabs
            // took over keeps startupUrl null, and createTab gets null.
            if (startupUrl == null && !hasQuery) {
                final String startupMode = prefs.getStartupPageMode();
                if (startupMode.equalsIgnoreCase("always") || startupMode.equalsIgnoreCase("once") && startupUrlIgnored) {
                    startupUrl = prefs.getHomepage();
                }
            }
            // Load the startup url
            createTab(startupUrl, true, null);
            // Cleared so a later resume does not open another startup tab.
            loadStartupUrl = false;
        }

        // Reset here; runNotificationAction sets it for a notification search so the URL bar is
        // focused again after super.onResume.
        searchRequested = false;
        runNotificationAction();
        super.onResume();

        // The query loads after super.onResume and only without a startup URL, then is cleared so
        // it runs once.
        if (startupUrl == null && hasQuery) {
            loadUrlWithType(query, 3);
            query = null;
        }
        if (searchRequested) {
            focusUrlBar();
        }
    }

    /**
     * Acts on the stored intent's notification extras only when consent is not required or has
     * been accepted. Until then the intent stays pending and is tried again on the next call. The
     * first matching extra wins, in the order search, new tab, incognito, bookmark.
     */
    final void runNotificationAction() {
        if (intent != null) {
            // Statistics handle the intent on every attempt, even while consent still blocks the
            // action.
            stats.handleIntent(intent);

            if (!DefaultHomepage.getInstance().isEnabled("consentRequired") || prefs.isConsentAccepted()) {
                if (intent.getBooleanExtra("notification_search", false)) {
                    focusUrlBar();
                    searchRequested = true;
                } else {
                    if (intent.getBooleanExtra("notification_newTab", false)) {
                        if (!startupUrlIgnored) {
                            createTab(null, true, null);
                        }
                    } else if (intent.getBooleanExtra("notification_incognito", false)) {
                        startActivity(BrowserActivity.createNewTabIntent(getApplicationContext(),
                                IncognitoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else if (intent.getBooleanExtra("notification_bookmark", false)) {
                        Intent bookmarkIntent = new Intent(getApplicationContext(), BookmarkActivity.class);
                        bookmarkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(bookmarkIntent);
                    }
                }
                // Reached only when consent allows, so a blocked intent is kept for later.
                intent = null;
            }
        }
    }

    @Override
    public final boolean isIncognito() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientations rebuild the consent page; an undefined orientation skips it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            reloadConsentPage();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            reloadConsentPage();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Removes the existing consent layout, inflates a new one into mainframe_layout and binds it
     * through updateConsentPage, which reopens the web view if it was showing. This happens only
     * while consent is required and not yet accepted.
     */
    private void reloadConsentPage() {
        if (DefaultHomepage.getInstance().isEnabled("consentRequired")) {
            if (!prefs.isConsentAccepted()) {
                FrameLayout mainFrame = (FrameLayout) findViewById(R.id.mainframe_layout);
                View consentLayout = mainFrame.findViewById(R.id.consent_page_layout);
                if (consentLayout != null) {
                    mainFrame.removeView(consentLayout);
                }
                getLayoutInflater().inflate(R.layout.consent_page, mainFrame, true);
                updateConsentPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While consent is pending there are three cases. Without a consent web view, back works
        // as usual. With the web view hidden, finishBrowsing runs. With it visible, back returns
        // to the messages and restores the layout height.
        if (DefaultHomepage.getInstance().isEnabled("consentRequired") && !prefs.isConsentAccepted()) {
            if (consentWebView == null) {
                super.onBackPressed();
            } else if (consentWebView.getVisibility() == View.GONE) {
                finishBrowsing();
            } else {
                // Hide the consentWebView and show the consentMessages
                consentMessages.setVisibility(View.VISIBLE);
                consentWebView.setVisibility(View.GONE);
                consentWebViewShown = false;
                consentUrl = "";

                View consentLayout = findViewById(R.id.layout_display);
                if (consentLayout != null) {
                    ViewGroup.LayoutParams params = consentLayout.getLayoutParams();
                    params.height = savedDisplayHeight;
                    consentLayout.setLayoutParams(params);

                    findViewById(R.id.consent_page_layout).invalidate();

                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the menu key
        if (keyCode == KeyEvent.KEYCODE_MENU
                && DefaultHomepage.getInstance().isEnabled("consentRequired")
                && !AppPreferences.getInstance(this).isConsentAccepted()) {
            // Consuming the menu key keeps the options menu closed while consent is pending.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Does nothing if the current layout has no consent_page_layout. Otherwise it shows and binds
     * the page when consent is required and not yet given, and hides it when not.
     */
    private void updateConsentPage() {
        final View consentLayout = findViewById(R.id.consent_page_layout);
        if (consentLayout != null) {
            if (DefaultHomepage.getInstance().isEnabled("consentRequired") && !prefs.isConsentAccepted()) {
                consentLayout.setVisibility(View.VISIBLE);
                ScreenTracker.trackScreen(getApplicationContext(), "ConsentPage");

                // Keeps the soft keyboard hidden while the consent page is up.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                final FrameLayout mainLayout = (FrameLayout) findViewById(R.id.main_layout);

                consentLayout.setOnClickListener(new ConsentLayoutClickListener(this));
                consentLayout.findViewById(R.id.btn_consent_accept).setOnClickListener(
                        new ConsentAcceptListener(this, consentLayout, mainLayout));
                consentLayout.findViewById(R.id.btn_consent_decline).setOnClickListener(
                        new ConsentDeclineListener(this));
                eulaText = getString(R.string.consent_EULA);
                privacyText = getString(R.string.consent_PP);
                consentMessages = (LinearLayout) findViewById(R.id.consent_page_messages);
                consentWebView = (WebView) findViewById(R.id.consent_page_webview);
                final TextView textView = (TextView) findViewById(R.id.consent_page_noticemsg);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // The formatted notice has to contain both the EULA and privacy phrases, since a
                // missing phrase makes indexOf return -1, which setSpan rejects. Only the first
                // occurrence of each phrase becomes clickable.
                final String response = String.format(getString(R.string.consent_acceptance_message), eulaText, privacyText, getString(R.string.consent_logo_name));
                SpannableStringBuilder string = new SpannableStringBuilder(response);
                string.setSpan(new EulaSpan(this), response.indexOf(eulaText), response
                        .indexOf(eulaText) + eulaText.length(), 0);
                string.setSpan(new PrivacySpan(this), response.indexOf(privacyText),
                        response.indexOf(privacyText) + privacyText.length(), 0);
                textView.setText(string, TextView.BufferType.SPANNABLE);

                // Restores the web view state kept from before the layout was inflated again.
                if (consentWebViewShown) {
                    showConsentWebView(consentUrl);
                }
            } else {
                consentLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Swaps the messages for the web view and stretches layout_display, saving its old height for
     * onBackPressed. Does nothing before updateConsentPage has found the web view.
     */
    void showConsentWebView(final String url) {
        if (consentWebView != null) {
            // Hide the consentMessages and show the consentWebView
            consentMessages.setVisibility(View.GONE);
            consentWebView.setVisibility(View.VISIBLE);
            consentWebViewShown = true;
            this.consentUrl = url;

            View consentLayout = findViewById(R.id.layout_display);
            if (consentLayout != null) {
                ViewGroup.LayoutParams params = consentLayout.getLayoutParams();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The old height is saved before stretching, for onBackPressed.
                savedDisplayHeight = params.height;
                // Screen height minus 30 divided by density; for example, 1920 px at density 3.0
                // gives 1920 - 10 = 1910.
                params.height = metrics.heightPixels - (int) (30 / metrics.density);
                consentLayout.setLayoutParams(params);

                findViewById(R.id.consent_page_layout).invalidate();
            }

            // Overview mode with a wide viewport fits the page width to the view.
            consentWebView.getSettings().setLoadWithOverviewMode(true);
            consentWebView.getSettings().setUseWideViewPort(true);
            consentWebView.setWebViewClient(new ConsentWebViewClient(this));
            consentWebView.loadUrl(url);

        }
    }

}
