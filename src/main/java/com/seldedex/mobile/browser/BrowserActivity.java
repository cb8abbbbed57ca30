/*
 * Runs the main browser screen. It builds the toolbar, omnibar and tab container in initViews,
 * shows one LightningView at a time in tabContainer, and turns URL bar input into either a search
 * or an address load in loadUrl. Around each load, beginLoading hides the start-page pager and
 * endLoading shows it again. The shared state is currentTab, tabs (with its currentIndex), prefs
 * and stats; prefs is assigned in getLayoutId, so that must run before initViews reads it.
 * Lifecycle methods pair up: onStart/onStop add and remove the scroll listener, and
 * onResume/onPause register and unregister the download receiver and recreate and destroy the
 * voice recognizer.
 */
package com.seldedex.mobile.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.seldedex.android.support.reporting.Reporter;
import com.seldedex.android.support.update.UpdateManager;
import com.seldedex.mobile.browser.bookmarks.AddBookmarkDialog;
import com.seldedex.mobile.browser.bookmarks.BookmarkActivity;
import com.seldedex.mobile.browser.bookmarks.BookmarkManager;
import com.seldedex.mobile.browser.config.DefaultHomepage;
import com.seldedex.mobile.browser.download.DownloadCompleteReceiver;
import com.seldedex.mobile.browser.download.DownloadController;
import com.seldedex.mobile.browser.download.ViewDownloadsCancelListener;
import com.seldedex.mobile.browser.download.ViewDownloadsOkListener;
import com.seldedex.mobile.browser.filter.UrlFilter;
import com.seldedex.mobile.browser.notification.NotificationHelper;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.settings.SettingsActivity;
import com.seldedex.mobile.browser.speech.VoiceRecognizer;
import com.seldedex.mobile.browser.startpage.Interstitials;
import com.seldedex.mobile.browser.startpage.LandingPage;
import com.seldedex.mobile.browser.startpage.OmnibarListener;
import com.seldedex.mobile.browser.startpage.TabPagerController;
import com.seldedex.mobile.browser.startpage.TabPagerInfo;
import com.seldedex.mobile.browser.stats.TabStatistics;
import com.seldedex.mobile.browser.suggestions.SuggestionAdapter;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.Tab;
import com.seldedex.mobile.browser.tabs.TabCountView;
import com.seldedex.mobile.browser.tabs.TabManager;
import com.seldedex.mobile.browser.tabs.TabSwitcherActivity;
import com.seldedex.mobile.browser.tabs.TabSwitcherFragment;
import com.seldedex.mobile.browser.update.UpdateChecker;
import com.seldedex.mobile.browser.utils.DialogHelper;
import com.seldedex.mobile.browser.utils.MessageUtils;
import com.seldedex.mobile.browser.views.AnimatedProgressBar;
import com.seldedex.mobile.browser.views.SlidingTabLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself serves as the BrowserController, BrowserViewListener and speech result
 * listener, so tab views, the URL handler and the recognizer call straight back into the methods
 * below. In this class isIncognito returns false, and that flag steers cookie handling, exit
 * confirmation, data clearing and which activity is started when tabs run out.
 */
@SuppressLint("Registered")
public class BrowserActivity extends BaseActivity implements BrowserController, BrowserViewListener,
        VoiceRecognizer.SpeechResultListener {
    private static final String TAG = BrowserActivity.class.getSimpleName();
    /**
     * Computed once when the class loads. It is the top offset of the swipe-refresh spinner, and
     * also the extra space below the toolbar where the spinner stops, as set in
     * updateToolbarPosition, hideToolbarsAnimated and showToolbars.
     */
    private static final int toolbarOffset = MessageUtils.dpToPx(10);

    /**
     * One request code serves both file choosers. onActivityResult tells them apart by the API
     * level and by which callback is still pending.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;

    private FrameLayout mainLayout;
    private FrameLayout tabContainer;

    private RelativeLayout sslWarningView;

    private TabCountView tabCountView;
    AutoCompleteTextView urlBar;
    private SwipeRefreshLayout swipeRefresh;
    private VideoView videoView;

    /**
     * The orientation requested before a custom view went fullscreen. hideCustomView restores it
     * when the custom view goes away.
     */
    private int savedOrientation;

    /**
     * The single-Uri callback is answered below Lollipop, the array callback otherwise. Each is
     * set to null once onActivityResult has handed it a value.
     */
    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> fileUploadCallbacks;

    /**
     * Non-null while a fullscreen custom view is showing. onWindowFocusChanged uses it to choose
     * immersive mode, and handleBack uses it to take the back-history branch.
     */
    private View customView;
    private View videoLoadingView;

    /**
     * A black, touch-consuming wrapper added to the window's decor view. It holds customView and
     * is removed again in hideCustomView.
     */
    private FullscreenHolder fullscreenHolder;
    final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * The same match-parent params are used both for the custom view inside the holder and for the
     * holder inside the decor view.
     */
    private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    );

    /**
     * True between onPause and onResume. While set, onOptionsItemSelected consumes every item
     * without acting, and handleBack does not fall back to the default back behavior.
     */
    boolean paused;

    /**
     * Set by updateUrlBar and cleared by consumeUrlChanged, so each programmatic URL bar update
     * can be detected exactly once.
     */
    private boolean urlChanged = false;
    /**
     * -1 means no tab is being closed by index. When it is not -1, closeTab skips the exit
     * confirmation, and once it reaches the tab count the activity finishes.
     */
    protected int closingTabIndex = -1;
    /**
     * True for three seconds after the exit snackbar is shown. During that window, a second close
     * of the last tab really removes it.
     */
    boolean exitPending;
    /**
     * Counts back presses within a three-second window. onBackPressed shows an exit tip once the
     * count passes 1.
     */
    int backPressCount;

    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    /**
     * Cached enabled states, so setIconEnabled only runs when a state actually changes.
     */
    private boolean backEnabled;
    private boolean forwardEnabled;
    private boolean refreshEnabled;

    private Bitmap defaultVideoPoster;

    private View navigationShadow;

    Context appContext;
    Activity activity;

    DrawerLayout drawerLayout;

    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Counts the tabs this activity has created. Only the very first one gets onResume called
     * right away in createTab.
     */
    protected int tabCounter;
    LinearLayout focusClickLayout;

    VoiceRecognizer speechRecognizer;

    private LandingPage landingPage;
    private OmnibarListener omnibarListener;

    TabPagerController tabPager;
    private SlidingTabLayout tabLayout;

    protected AppPreferences prefs;

    public SuggestionAdapter suggestionAdapter;

    protected TabStatistics stats;

    private BrowserActivity.UrlHandler handler;

    protected UpdateChecker updateHelper;

    int systemUiFlags;

    // icons for the omnibar
    Drawable currentIcon;
    /**
     * Drawn at the left of the URL bar. It is set from the security state in updateSecurityIcon,
     * and the right-hand currentIcon is drawn alongside it.
     */
    Drawable securityIcon;

    Drawable clearIcon;
    /**
     * When speech recognition is unavailable, initViews replaces this with a search icon of the
     * same size and tint.
     */
    Drawable micIcon;
    private Drawable lockIcon;
    private Drawable secureLockIcon;
    private Drawable insecureLockIcon;
    int urlTextColor;
    int primaryTextColor;

    private AnimatedProgressBar progressBar;
    /**
     * Shown in place of the host when the displayed page belongs to the configured search host.
     */
    private String searchHint;
    private String searchEngineUrl;
    /**
     * The host of the configured search URL, or a fixed fallback when there is no URL or its host
     * is empty. After initViews it is never null, which updateUrlBar relies on when it calls
     * equalsIgnoreCase on it.
     */
    private String searchHost;
    /**
     * Re-read from prefs on every loadUrl, so a change in settings applies to the next search
     * without a restart.
     */
    private int searchEngineIndex;
    private int iconHighlightColor;
    private int iconUnhighlightColor;
    CardView omnibarCard;
    LinearLayout omnibarLeft;
    LinearLayout omnibarRight;
    LinearLayout toolbarLayout;
    LinearLayout navigationBar;
    InputMethodManager inputMethodManager;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Used as the landing page's top margin so the toolbar stays visible above it. It is -1 if the
     * styled attribute was not found.
     */
    private int actionBarSize;

    /**
     * The tab whose WebView is currently attached to tabContainer. tabs.currentIndex can point
     * elsewhere after changes made outside this activity, and checkTabsOnResume brings the two
     * back in line.
     */
    protected LightningView currentTab;
    protected Tab tabs;

    /**
     * Uses progress to decide what the clear button means. At 40 the page is still loading, so
     * loading stops. At 100 the load is done, so the URL bar text is emptied instead.
     */
    static void stopLoadingOrClear(BrowserActivity activity) {
        if (activity.currentTab != null) {
            if (activity.currentTab.getProgress() < 100) {
                activity.currentTab.stopLoading();
            } else {
                activity.urlBar.setText("");
            }
        }
    }

    static void refreshSwipeState(BrowserActivity activity) {
        activity.updateRefreshEnabled();
    }

    /**
     * Resets the exit-pending flag. The return value is always false.
     */
    static boolean clearExitPending(BrowserActivity activity) {
        activity.exitPending = false;
        return false;
    }

    static int resetBackPressCount(BrowserActivity activity) {
        activity.backPressCount = 0;
        return 0;
    }

    /**
     * Checking canGoBack first keeps this from reaching the branch of handleBack that closes the
     * tab when there is no history.
     */
    static void goBackIfPossible(BrowserActivity activity) {
        if (activity.currentTab != null && activity.currentTab.canGoBack()) {
            activity.handleBack();
        }
    }

    static void handleActionEvent(BrowserActivity activity, int actionEvent) {
        activity.handleAction(actionEvent);
    }

    /**
     * A threshold of 1 shows suggestions after the first typed character.
     * The adapter is given this activity's incognito flag.
     */
    static void setupAutoComplete(BrowserActivity activity, AutoCompleteTextView view) {
        view.setThreshold(1);
        view.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnItemClickListener(new SuggestionClickListener(activity, view));
        // Selecting all on focus means that typing replaces the host or title currently shown in
        // the bar.
        view.setSelectAllOnFocus(true);
        // The adapter is kept in a field because onPause unregisters its receiver and onResume
        // starts a task only when it exists.
        activity.suggestionAdapter = new SuggestionAdapter(activity.appContext, false, activity.isIncognito());
        view.setAdapter(activity.suggestionAdapter);
    }

    /**
     * Starts the search in the current tab first, then shows the find bar with the query in its
     * label. The quit listener is given the bar so it can hide it again.
     */
    static void showFindBar(BrowserActivity activity, String text) {
        if (activity.currentTab != null) {
            activity.currentTab.find(text);
        }
        View searchBar = activity.findViewById(R.id.search_bar);
        searchBar.setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.search_query))
                .setText(activity.getString(R.string.search_interface_text, text));
        activity.findViewById(R.id.button_next)
                .setOnClickListener(new FindNextListener(activity));
        activity.findViewById(R.id.button_back)
                .setOnClickListener(new FindPreviousListener(activity));
        activity.findViewById(R.id.button_quit)
                .setOnClickListener(new FindQuitListener(activity, searchBar));
    }

    static void loadUrlFrom(BrowserActivity activity, String url, int type) {
        activity.loadUrl(url, type);
    }

    static void setFullscreen(BrowserActivity activity, boolean fullscreen) {
        activity.setFullscreenMode(fullscreen, false);
    }

    /**
     * Unlike back, forward does not go through handleBack. beginLoading is called here directly so
     * the start-page pager is hidden while the next page loads.
     */
    static void goForwardIfPossible(BrowserActivity activity) {
        if (activity.currentTab != null && activity.currentTab.canGoForward()) {
            activity.currentTab.goForward();
            activity.beginLoading();
        }
    }

    static void reloadCurrentTab(BrowserActivity activity) {
        if (activity.currentTab != null) {
            activity.currentTab.reload();
        }
    }

    static void openTabSwitcher(BrowserActivity activity) {
        Intent intent = new Intent(activity.appContext, TabSwitcherActivity.class);
        // Stores 1 for incognito and 0 otherwise as the switcher's starting position in the
        // "settings" preferences, and also passes the flag as an extra before starting the
        // switcher.
        activity.getSharedPreferences("settings", MODE_PRIVATE).edit()
                .putInt("tabSwitcherCurrentPosition", activity.isIncognito() ? 1 : 0)
                .apply();
        intent.putExtra("isIncognito", activity.isIncognito());
        activity.startActivity(intent);
    }

    static void storeCurrentTab(BrowserActivity activity) {
        activity.saveCurrentTab();
    }

    /**
     * Does nothing when any of the omnibar views is missing from the layout. Otherwise it measures
     * both side panels and the card's current margins and hands them to a 250 ms decelerating
     * expand animation.
     */
    static void expandOmnibar(BrowserActivity activity) {
        if (activity.omnibarLeft != null && activity.omnibarRight != null && activity.omnibarCard != null) {
            float leftWidth = MessageUtils.getViewWidth(activity.omnibarLeft);
            float rightWidth = MessageUtils.getViewWidth(activity.omnibarRight);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.omnibarCard.getLayoutParams();
            float leftMargin = params.leftMargin;
            float rightMargin = params.rightMargin;
            Animation animation = new OmnibarExpandAnimation(activity, leftWidth, rightWidth, params,
                    leftMargin, rightMargin);
            animation.setDuration(250L);
            animation.setInterpolator(new DecelerateInterpolator());
            activity.omnibarCard.startAnimation(animation);
        }
    }

    /**
     * The reverse of expandOmnibar. Only the side widths and the layout params are passed; the
     * current margins are not read.
     */
    static void collapseOmnibar(BrowserActivity activity) {
        if (activity.omnibarLeft != null && activity.omnibarRight != null && activity.omnibarCard != null) {
            float leftWidth = MessageUtils.getViewWidth(activity.omnibarLeft);
            float rightWidth = MessageUtils.getViewWidth(activity.omnibarRight);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.omnibarCard.getLayoutParams();
            Animation animation = new OmnibarCollapseAnimation(activity, leftWidth, rightWidth, params);
            animation.setDuration(250L);
            animation.setInterpolator(new DecelerateInterpolator());
            activity.omnibarCard.startAnimation(animation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews reads prefs and looks up views by id, so it depends on getLayoutId having
        // assigned prefs and chosen the layout. Statistics then read the launching intent.
        initViews();

        stats = TabStatistics.getInstance();
        stats.handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // scrollListener is created in initViews, so onCreate must have run first. The matching
        // removal happens in onStop.
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onStop() {
        // The listener is removed before STOP is handled, so no scroll callback runs while the
        // landing page is being dropped.
        swipeRefresh.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        handleAction(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public final int getLayoutId() {
        // Besides choosing the layout, this assigns prefs as a side effect, and initViews uses
        // prefs right after. When the configured consent feature is on and consent is not yet
        // accepted, the alternate layout is returned, which may lack the optional views that
        // initViews null-checks.
        prefs = AppPreferences.getInstance(getApplicationContext());
        if (DefaultHomepage.getInstance().isEnabled("consentRequired")) {
            if (!prefs.isConsentAccepted()) {
                return R.layout.mainframe;
            }
        }
        return R.layout.activity_main;
    }

    @Override
    public final void setOmnibarListener(OmnibarListener listener) {
        this.omnibarListener = listener;
    }

    @Override
    public final boolean isToolbarAdjustable() {
        return false;
    }

    /**
     * Opens the bookmarks screen.
     */
    final void openBookmarks() {
        Intent bookmarksActivity = new Intent(this, BookmarkActivity.class);
        bookmarksActivity.putExtra("isIncognito", isIncognito());
        startActivity(bookmarksActivity);
    }

    /**
     * Sets up the views, icons and preferences of the browser.
     */
    private synchronized void initViews() {
        TypedValue out = new TypedValue();
        Resources.Theme theme = getTheme();
        // The primary text color tints the omnibar icons below and is the default URL text color
        // in updateSecurityIcon.
        primaryTextColor = DialogHelper.DialogShower.getIconThemeColor(this, R.attr.primaryTextColor);
        // Both lookups reuse the same TypedValue, so out.data is read immediately after each
        // resolve, before the next call overwrites it.
        theme.resolveAttribute(R.attr.iconHighlightedColor, out, true);
        iconHighlightColor = out.data;
        theme.resolveAttribute(R.attr.iconUnhighlightedColor, out, true);
        iconUnhighlightColor = out.data;
        int[] atts = {R.attr.actionBarSize};
        TypedArray array = obtainStyledAttributes(out.resourceId, atts);
        // Reads the pixel size with -1 as the default, then recycles the styled array right away
        // as TypedArray requires.
        actionBarSize = array.getDimensionPixelSize(0, -1);
        array.recycle();
        // Derives the search host from the configured search URL. A URL whose host is a given name
        // yields that name; a null URL or an empty host falls through to the fallback below.
        searchEngineUrl = DefaultHomepage.getInstance().getSearchUrl();
        if (searchEngineUrl != null) {
            searchHost = MessageUtils.getHost(searchEngineUrl);
        }

        if (searchHost == null || searchHost.isEmpty()) {
            searchHost = "mysearch.com";
        }

        appContext = this;

        NotificationHelper.init(this);
        updateHelper = UpdateChecker.getInstance(this);

        // set the preferences
        if (prefs.getHomepage() == null) {
            prefs.putString("home", DefaultHomepage.getInstance().getHomepageUrl());
        }
        prefs.putString("useHomepage", DefaultHomepage.getInstance().getString("homepage", "useHomepage", "never"));

        // Import bookmarks
        BookmarkManager bookmarkManager = BookmarkManager.getInstance(getApplicationContext());
        // Each import runs once per install: its flag is set right after the import, so later
        // launches skip it.
        if (!prefs.preferences.getBoolean("oldBookmarksImported", false)) {
            bookmarkManager.importLegacy(MessageUtils.getLegacyBookmarks(this));
            prefs.putBoolean("oldBookmarksImported", true);
        }
        if (!prefs.preferences.getBoolean("cfgBookmarksImported", false)) {
            bookmarkManager.importDefaults();
            prefs.putBoolean("cfgBookmarksImported", true);
        }

        activity = this;
        // The handler routes the focus-node href results from requestLinkHref back to onLongPress.
        handler = new UrlHandler(this);

        // the swipe refresh layout is only enabled when scrolled to the top.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener());
        swipeRefresh.setOnTouchListener(new TouchListener());
        // Starts disabled. updateRefreshEnabled turns it on only at the top of a page that can
        // scroll.
        swipeRefresh.setEnabled(false);

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        tabContainer = (FrameLayout) findViewById(R.id.tab_container);
        progressBar = (AnimatedProgressBar) findViewById(R.id.progress_view);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
        omnibarCard = (CardView) findViewById(R.id.omnibar_search_card);
        omnibarLeft = (LinearLayout) findViewById(R.id.omnibar_left);
        omnibarRight = (LinearLayout) findViewById(R.id.omnibar_right);

        navigationBar = (LinearLayout) findViewById(R.id.navigation_bar);
        navigationShadow = findViewById(R.id.navigation_shadow);
        backButton = (ImageView) findViewById(R.id.browser_action_back);
        // Each toolbar button is optional in the layout, so a click listener is attached only when
        // the view is found.
        if (backButton != null) {
            backButton.setOnClickListener(new BackButtonListener(this));
        }
        forwardButton = (ImageView) findViewById(R.id.browser_action_forward);
        if (forwardButton != null) {
            forwardButton.setOnClickListener(new ForwardClickListener(this));
        }
        View startPageButton = findViewById(R.id.browser_action_startpage);
        if (startPageButton != null) {
            startPageButton.setOnClickListener(new HomeClickListener(this));
        }
        View overflowOmnibarButton = findViewById(R.id.browser_action_settings);
        if (overflowOmnibarButton != null) {
            overflowOmnibarButton.setOnClickListener(new SettingsClickListener(this));
        }
        View bookmarksOmnibarButton = findViewById(R.id.browser_action_bookmarks);
        if (bookmarksOmnibarButton != null) {
            bookmarksOmnibarButton.setOnClickListener(new BookmarksClickListener(this));
        }
        View historyOmnibarButton = findViewById(R.id.browser_action_history);
        if (historyOmnibarButton != null) {
            historyOmnibarButton.setOnClickListener(new HistoryClickListener(this));
        }

        refreshButton = (ImageView) findViewById(R.id.browser_action_refresh);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new RefreshClickListener(this));
        }
        tabCountView = (TabCountView) findViewById(R.id.browser_action_tab_count);
        if (tabCountView != null) {
            tabCountView.setOnClickListener(new TabCountClickListener(this));
        }

        ImageView menu = (ImageView) findViewById(R.id.drawer_overflow_menu);
        if (menu != null) {
            menu.setOnClickListener(new TabMenuClickListener(this));
        }

        // The drawer and its tab switcher fragment are optional too. Whether drawerLayout is null
        // later changes what checkTabsOnResume does when no tabs are left.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            TabSwitcherFragment tabSwitcher = (TabSwitcherFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.tab_switcher_fragment);
            if (tabSwitcher != null) {
                DrawerListener tabListener = new DrawerListener(this, this, drawerLayout, tabSwitcher);
                tabSwitcher.setIncognito(isIncognito());
                drawerLayout.setDrawerListener(tabListener);
            }
        }

        tabPager = new TabPagerController(this, isIncognito());
        // tabLayout's height is part of the top padding added and removed when the soft keyboard
        // shows or hides.
        tabLayout = tabPager.tabLayout;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();
            actionBar.show();
        }
        // Omnibar icons are 30dp square and the lock icons are 20dp square.
        int clearDrawSize = MessageUtils.dpToPx(30);
        int navigationBarDrawSize = MessageUtils.dpToPx(20);

        clearIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_delete);
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearDrawSize, clearDrawSize);
            // mutate gives this drawable its own state, so the color filter does not tint other
            // drawables loaded from the same resource.
            clearIcon.mutate().setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_IN);
        }
        micIcon = ContextCompat.getDrawable(this, R.drawable.mic_icon);
        if (micIcon != null) {
            micIcon.setBounds(0, 0, clearDrawSize, clearDrawSize);
            micIcon.mutate().setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_IN);
        }
        lockIcon = ContextCompat.getDrawable(this, R.drawable.ic_lock_outline_black_48dp);
        if (lockIcon != null) {
            lockIcon.setBounds(0, 0, navigationBarDrawSize, navigationBarDrawSize);
            lockIcon.mutate().setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_IN);
        }
        secureLockIcon = ContextCompat.getDrawable(this, R.drawable.ic_lock_white_48dp);
        if (secureLockIcon != null) {
            secureLockIcon.setBounds(0, 0, navigationBarDrawSize, navigationBarDrawSize);
            // MULTIPLY tints the white lock artwork: green for this icon, red for the open lock
            // below.
            secureLockIcon.mutate().setColorFilter(ContextCompat.getColor(this,
                    R.color.ssl_green), PorterDuff.Mode.MULTIPLY);
        }
        insecureLockIcon = ContextCompat.getDrawable(this, R.drawable.ic_lock_open_white_48dp);
        if (insecureLockIcon != null) {
            insecureLockIcon.mutate().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            insecureLockIcon.setBounds(0, 0, navigationBarDrawSize, navigationBarDrawSize);
        }

        boolean speechAvailable = VoiceRecognizer.isAvailable(this);
        // Without speech recognition the right-hand icon becomes a search icon. UrlTouchListener
        // is also told whether speech is available.
        if (!speechAvailable) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_search);
            if (drawable != null) {
                drawable.setBounds(0, 0, clearDrawSize, clearDrawSize);
                drawable.mutate().setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_IN);
            }

            micIcon = drawable;
        }

        focusClickLayout = (LinearLayout) findViewById(R.id.focus_click_layout);
        focusClickLayout.setOnClickListener(new FocusClickListener(this));
        // The click-catching overlay starts hidden.
        focusClickLayout.setVisibility(View.GONE);

        currentIcon = micIcon;
        urlBar = (AutoCompleteTextView) findViewById(R.id.search);
        // Only the right drawable is set at first, because no security state is known yet.
        urlBar.setCompoundDrawables(null, null, currentIcon, null);
        urlBar.setOnKeyListener(new UrlKeyListener(this));
        urlBar.setOnFocusChangeListener(new UrlFocusListener(this));
        urlBar.setOnEditorActionListener(new UrlEditorActionListener(this));
        urlBar.setOnTouchListener(new UrlTouchListener(this, speechAvailable));
        urlBar.addTextChangedListener(new UrlTextWatcher(this));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // run is called directly, so the preload work happens on the calling thread before
        // initViews continues.
        new PreloadTask(this).run();

        updateCookieSettings();

        // Before KitKat the favicon database has to be opened explicitly, here in the app-private
        // "icons" directory.
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
        }

        searchHint = getString(R.string.search_text);

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, mainLayout));
        // Only created here; onStart registers it and onStop removes it.
        scrollListener = new ScrollListener(this);

        applyBrowsingSettings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each result entry is handled on its own. A grant acts right away, and a denial may show
        // a snackbar explaining why the permission is needed.
        switch (requestCode) {
            case 1:
                // record audio: check every permission resulted in request
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        // onPause sets the recognizer to null, so it is recreated here if the
                        // grant arrives after a pause.
                        if (speechRecognizer == null) {
                            speechRecognizer = new VoiceRecognizer(this);
                        }
                        speechRecognizer.start();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        showPermissionSnackbar(permissions[i], R.string.record_audio_permission_rationale, false);
                    }
                }
                break;
            case 2:
                // external storage
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        DownloadController.getInstance().onStoragePermissionGranted(activity);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        showPermissionSnackbar(permissions[i], R.string.external_storage_permission_rationale, true);
                    }
                }
                break;
            case 3:
                // location
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        currentTab.enableLocation();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        showPermissionSnackbar(permissions[i], R.string.location_permission_rationale, false);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showPermissionSnackbar(String permission, int rationale, boolean required) {
        // After a denial, shouldShowRequestPermissionRationale returns false when the user chose
        // not to be asked again. Optional permissions therefore get the snackbar with its settings
        // action only in that case, while the required storage permission always gets it.
        if (required || !shouldShowRequestPermissionRationale(permission)) {
            Snackbar snackbar = Snackbar.make(mainLayout, getResources().getString(rationale),
                    Snackbar.LENGTH_LONG);
            snackbar.setAction(getResources().getString(R.string.settings), new SettingsSnackbarListener(this));
            snackbar.show();
        }
    }

    /**
     * Enables the swipe refresh only when the page is scrolled to the top,
     * the toolbar is visible and the content is taller than the view.
     */
    private void updateRefreshEnabled() {
        if (currentTab != null) {
            WebView webView = currentTab.webView;

            if (webView != null) {
                // For example, with scrollY 0, a visible toolbar, a content height of 3000 and a
                // view height of 1500, the refresh gesture is enabled. Scrolling down, hiding the
                // toolbar or content that fits the view all disable it.
                if (webView.getScrollY() == 0 && isToolbarVisible()
                        && webView.getContentHeight() > webView.getHeight()) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        }
    }

    private void saveCurrentTab() {
        if (currentTab != null && currentTab.webView != null) {
            // State is stored in TabManager's tab store under the tab's id. A tab without a
            // WebView is skipped.
            TabManager.getInstance().tabStore.save(currentTab.id, currentTab.getState());
        }
    }

    @Override
    public final void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public final void updateSecurityIcon(int securityState) {
        // Maps each state to a left icon and a URL text color. -1 shows no icon; 0 shows the plain
        // lock; 1 shows the green lock with green text; 2 shows the open lock; 3 shows the open
        // lock with red text. Any other value keeps the previous icon and color, but they are
        // still applied again.
        switch (securityState) {
            case -1:
                securityIcon = null;
                urlTextColor = primaryTextColor;
                break;
            case 0:
                securityIcon = lockIcon;
                urlTextColor = primaryTextColor;
                break;
            case 1:
                securityIcon = secureLockIcon;
                urlTextColor = ContextCompat.getColor(this, R.color.ssl_green);
                break;
            case 2:
                securityIcon = insecureLockIcon;
                urlTextColor = primaryTextColor;
                break;
            case 3:
                securityIcon = insecureLockIcon;
                urlTextColor = Color.RED;
                break;
            default:
                break;
        }

        urlBar.setCompoundDrawables(securityIcon, null, currentIcon, null);
        urlBar.setTextColor(urlTextColor);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI flags are applied again on every focus change. With a custom view showing
        // the screen is forced into immersive fullscreen; otherwise it follows the user's
        // fullscreen preference.
        if (customView == null) {
            setFullscreenMode(prefs.isFullScreen(), false);
        } else {
            setFullscreenMode(true, true);
        }
    }

    private void updateCookieSettings() {
        // CookieManager is a process-wide singleton, so this setting affects every WebView. That
        // is why it is applied again on resume and before each load, in case another activity
        // changed it.
        CookieManager cookieManager = CookieManager.getInstance();

        // Before Lollipop, CookieSyncManager has to be created before cookies are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        if (isIncognito()) {
            cookieManager.setAcceptCookie(prefs.isIncognitoCookiesEnabled());
        } else {
            cookieManager.setAcceptCookie(prefs.isCookiesEnabled());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter with the URL bar focused hides the keyboard and loads the text as type 0. The key
        // event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_ENTER && urlBar.hasFocus()) {
            MessageUtils.hideKeyboard(urlBar, appContext);
            loadUrl(urlBar.getText().toString(), 0);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean showPageActions = false;
        super.onPrepareOptionsMenu(menu);
        MenuItem newTabItem = menu.findItem(R.id.action_new_tab);
        if (newTabItem != null) {
            // Both new-tab items are disabled once exactly 25 tabs exist in total, which is the
            // same limit createTab enforces.
            boolean canAddTab = TabManager.getInstance().getTotalCount() != 25;
            newTabItem.setEnabled(canAddTab);
            menu.findItem(R.id.action_incognito).setEnabled(canAddTab);
        }
        // page actions are hidden on the history page
        if (tabPager.isPageMenuAvailable()
                && !(currentTab != null && currentTab.getUrl().endsWith("history.html"))) {
            showPageActions = true;
        }
        MenuItem shareItem = menu.findItem(R.id.action_share);
        if (shareItem != null) {
            shareItem.setVisible(showPageActions);
        }
        MenuItem copyItem = menu.findItem(R.id.action_copy);
        if (copyItem != null) {
            copyItem.setVisible(showPageActions);
        }
        MenuItem addBookmarkItem = menu.findItem(R.id.action_add_bookmark);
        if (addBookmarkItem != null) {
            addBookmarkItem.setVisible(showPageActions);
        }
        MenuItem findItem = menu.findItem(R.id.action_find);
        if (findItem != null) {
            findItem.setVisible(showPageActions);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // While paused, every item is reported as handled without doing anything.
        if (paused) {
            handled = true;
        } else {
            handleAction(ActivityEvent.OPTIONS);
            // Any menu use cancels a pending exit, so the last tab's close confirmation starts
            // over.
            exitPending = false;
            switch (item.getItemId()) {
                case R.id.action_new_tab:
                    // The pager is locked before the new-tab activity starts. endLoading(true)
                    // unlocks it on the next screen load.
                    tabPager.setLocked(true);
                    startActivity(createNewTabIntent(this, MainActivity.class));
                    handled = true;
                    break;
                case R.id.action_incognito:
                    tabPager.setLocked(true);
                    startActivity(createNewTabIntent(this, IncognitoActivity.class));
                    handled = true;
                    break;
                case R.id.action_share:
                    // Sharing requires a non-empty URL.
                    if (currentTab != null && !currentTab.getUrl().isEmpty()) {
                        MessageUtils.share(activity, currentTab.getUrl(), currentTab.getTitle());
                    }
                    handled = true;
                    break;
                case R.id.action_history:
                    openHistory();
                    handled = true;
                    break;
                case R.id.action_find: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getResources().getString(R.string.action_find));
                    View view = getLayoutInflater().inflate(R.layout.find_in_page, null);
                    EditText findText = (EditText) view.findViewById(R.id.find_in_page_text);
                    builder.setView(view);
                    builder.setPositiveButton(getResources().getString(R.string.action_find_hint),
                            new FindDialogListener(this, findText));
                    AlertDialog dialog = builder.create();
                    // The editor action listener is attached only if the text field actually took
                    // focus.
                    if (findText.requestFocus()) {
                        findText.setOnEditorActionListener(new FindEditorActionListener(this, findText, dialog));
                    }
                    dialog.setOnShowListener(new FindDialogShowListener(this, findText));
                    dialog.show();
                    DialogHelper.DialogShower.show(activity, dialog);
                    handled = true;
                    break;
                }
                case R.id.action_copy:
                    // Empty URLs and local file URLs are not copied. The clip is plain text with
                    // the fixed label "label".
                    if (currentTab != null && !currentTab.getUrl().isEmpty()
                            && !currentTab.getUrl().startsWith("file://")) {
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText("label", currentTab.getUrl()));
                        MessageUtils.showMessage(appContext,
                                appContext.getResources().getString(R.string.message_link_copied));
                    }
                    handled = true;
                    break;
                case R.id.action_bookmarks:
                    openBookmarks();
                    handled = true;
                    break;
                case R.id.action_add_bookmark:
                    // Local file and about: pages cannot be bookmarked. The URL and title go to
                    // the dialog as fragment arguments.
                    if (currentTab != null && !currentTab.getUrl().startsWith("file://")
                            && !currentTab.getUrl().startsWith("about:")) {
                        AddBookmarkDialog bookmarkDialog = AddBookmarkDialog.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("pref_bookmark_url", currentTab.getUrl());
                        bundle.putString("pref_bookmark_title", currentTab.getTitle());
                        bookmarkDialog.setArguments(bundle);
                        bookmarkDialog.show(getFragmentManager(), null);
                    }
                    handled = true;
                    break;
                case R.id.action_settings:
                    startActivity(new Intent(this, SettingsActivity.class));
                    handled = true;
                    break;
                case R.id.action_downloads: {
                    TabStatistics.getInstance().increment("dpvc", true);
                    DownloadController downloadController = DownloadController.getInstance();
                    Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    // Opens the system downloads screen when an app can handle it. Otherwise a
                    // dialog appears whose OK and cancel listeners both act through the download
                    // controller.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.enable_downloads_settings));
                        builder.setPositiveButton(getResources().getString(R.string.action_ok),
                                new ViewDownloadsOkListener(downloadController, this));
                        builder.setNegativeButton(getResources().getString(R.string.cancel),
                                new ViewDownloadsCancelListener(downloadController));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        DialogHelper.DialogShower.show(this, dialog);
                    }
                    handled = true;
                    break;
                }
                default:
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return handled;
    }

    @Override
    public final void onResults(ArrayList<String> results) {
        // Only the first recognition result is used. Type 2 makes loadUrl count the load as a
        // voice search.
        if (!results.isEmpty()) {
            urlBar.setText(results.get(0));
            loadUrl(urlBar.getText().toString(), 2);
            if (currentTab != null) {
                currentTab.onUrlSubmitted();
            }
            showMicIcon();
            MessageUtils.hideKeyboard(urlBar, appContext);
        }
    }

    private synchronized void showTab(LightningView tab) {
        if (tab != null && tab.webView != null) {
            // The outgoing tab is put in the background and hidden, and the container is cleared
            // only when a tab was already showing.
            if (swipeRefresh != null && currentTab != null) {
                updateToolbarPosition();
                currentTab.setForeground(false);
                currentTab.onHide();
                swipeRefresh.setRefreshing(false);
                tabContainer.removeAllViews();
            }
            currentTab = tab;
            currentTab.setForeground(true);
            // beginLoading hides the start-page pager. For about:blank, endLoading at the end
            // shows it again.
            beginLoading();
            View webView = currentTab.webView;
            String url = currentTab.getUrl();
            // A blank tab shows an empty URL bar, progress 0 and the mic icon. Any other page
            // shows its URL or title and its real progress.
            if (!"about:blank".equals(url)) {
                updateUrlBar(url, currentTab.getTitle());
                onProgressChanged(currentTab.getProgress());
            } else {
                updateUrlBar("", "");
                progressBar.setProgress(0);
                showMicIcon();
            }
            updateSecurityIcon(currentTab.securityState);
            currentTab.onShow();
            if (webView != null) {
                // A View can have only one parent, so the WebView is detached from any previous
                // parent before it is added here; otherwise addView would throw.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                tabContainer.addView(webView);
                updateToolbarPosition();
            }
            if (url.startsWith("about:blank")) {
                endLoading(true);
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public final void showSslWarning() {
        if (sslWarningView != null) {
            sslWarningView.setVisibility(View.GONE);
            sslWarningView = null;
        }
        // Inserted at index 1 of mainLayout, right above its first child. The message is looked up
        // by the current tab's SSL error, so a current tab must exist.
        sslWarningView = (RelativeLayout) getLayoutInflater().inflate(R.layout.ssl_error_warning, null);
        mainLayout.addView(sslWarningView, 1);
        sslWarningView.setVisibility(View.VISIBLE);
        TextView view = (TextView) sslWarningView.findViewById(R.id.ssl_error_description);
        view.setText(UrlFilter.getInstance(appContext).errorMessages.get(currentTab.sslError));
        sslWarningView.findViewById(R.id.ssl_button_proceed_anyway).setOnClickListener(new SslProceedListener(this));
        sslWarningView.findViewById(R.id.ssl_button_back_to_safety).setOnClickListener(new SslBackListener(this));
    }

    final void hideSslWarning() {
        // Only hides the view and keeps the reference. handleAction(BACK) checks isShown to tell
        // whether the warning is still visible.
        if (sslWarningView != null) {
            sslWarningView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean beginLoading() {
        boolean canAnimate = true;
        progressBar.setVisibility(View.VISIBLE);
        updateToolbarPosition();
        if (navigationShadow != null) {
            navigationShadow.setVisibility(View.VISIBLE);
        }
        updateRefreshIcon(true);

        // Hide the start page pager while the page loads.
        TabPagerController pager = tabPager;
        pager.currentIndex = pager.pager.getCurrentItem();
        if (pager.container != null) {
            pager.container.setVisibility(View.GONE);
        } else {
            canAnimate = false;
        }

        return canAnimate;
    }

    private void endLoading(boolean screenLoad) {
        // Display the start page pager again.
        progressBar.setVisibility(View.GONE);
        updateToolbarPosition();
        // A screen load unlocks the pager that the new-tab menu items locked.
        if (screenLoad) {
            tabPager.setLocked(false);
        }
        TabPagerController pager = tabPager;
        // If the pager is still visible and unlocked, it only scrolls back to page 0. Otherwise it
        // is shown again on its remembered page.
        if (pager.container.getVisibility() == View.VISIBLE && !pager.locked) {
            pager.animateToPosition(0);
        } else {
            pager.container.setVisibility(View.VISIBLE);
            // The remembered page is clamped to minIndex. For example, a remembered page 0 with
            // minIndex 1 opens page 1.
            if (pager.currentIndex < pager.info.minIndex) {
                pager.currentIndex = pager.info.minIndex;
            }
            pager.pager.setCurrentItem(pager.currentIndex);
            int tabCount = TabManager.getInstance().getTabs(true).size();
            // The welcome view replaces the pages only when showWelcome is set, the pager is
            // unlocked and getTabs(true) holds exactly one tab.
            if (pager.showWelcome && tabCount == 1 && !pager.locked) {
                pager.welcomeView.setVisibility(View.VISIBLE);
                pager.pagesView.setVisibility(View.GONE);
            } else {
                pager.welcomeView.setVisibility(View.GONE);
                pager.pagesView.setVisibility(View.VISIBLE);
                pager.animateToPosition(0);
            }
        }
        updateRefreshIcon(false);
        // After a load the toolbars snap back into place without animation, since showToolbars is
        // called with false.
        showToolbars(false);
        if (navigationShadow != null) {
            navigationShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLoadFinished() {
        endLoading(false);
    }

    private void updateToolbarPosition() {
        if (navigationBar != null) {
            navigationBar.setTranslationY(0.0F);
        }
        // Both bars are reset to their resting position, and the WebView is pushed down by the
        // toolbar height so the page starts below it. For a 56-pixel toolbar, the WebView moves
        // down by 56 and the spinner travels from toolbarOffset to 56 plus toolbarOffset.
        toolbarLayout.setTranslationY(0.0F);
        if (currentTab != null && currentTab.webView != null) {
            int toolbarHeight = MessageUtils.getViewHeight(toolbarLayout);
            currentTab.webView.setTranslationY(toolbarHeight);
            swipeRefresh.setProgressViewOffset(false, toolbarOffset, toolbarHeight + toolbarOffset);
        }
    }

    protected final void focusUrlBar() {
        urlBar.requestFocus();
        // The follow-up task runs 100 ms after focus is requested, once the focus change has been
        // processed.
        urlBar.postDelayed(new FocusUrlBarTask(this), 100L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Other orientation values are ignored apart from the superclass call.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ((currentTab != null ? currentTab.getUrl() : null) != null) {
                TabPagerController pager = tabPager;
                // Each pager page fragment that already exists is refreshed for the new
                // configuration.
                for (TabPagerInfo.Page page : pager.info.pages) {
                    Fragment fragment = pager.pageAdapter.findPage(page.tag);
                    if (fragment != null) {
                        ((TabPagerController.PageFragment) fragment).refresh();
                    }
                }
            }
            if (sslWarningView != null && sslWarningView.getVisibility() == View.VISIBLE) {
                // The warning is inflated again so it is rebuilt for the new configuration.
                showSslWarning();
            }
            if (landingPage != null) {
                LandingPage currentPage = landingPage;
                removeLandingPage();
                // activated is true so that showing the landing page again does not count it as a
                // new showing.
                showLandingPage(currentPage, true);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    protected final synchronized LightningView createTab(String url, boolean activate, String restoreData) {
        LightningView newTab = null;
        // Returns null at 25 tabs and shows a message. Callers such as onCreateWindow must handle
        // the null.
        if (TabManager.getInstance().getTotalCount() == 25) {
            Snackbar.make(mainLayout, getString(R.string.max_tabs), Snackbar.LENGTH_SHORT)
                    .show();
        } else {
            newTab = new LightningView(activity, url, null, isIncognito());

            // Only the first tab created by this activity is resumed here; later tabs are not
            // resumed at this point.
            if (tabCounter == 0) {
                newTab.onResume();
            }
            tabCounter++;
            if (tabs.currentIndex != -1) {
                LightningView previousTab = tabs.getTab(tabs.currentIndex);
                if (previousTab != null) {
                    // The outgoing tab's state is stored before the new tab is added, so it can be
                    // restored later.
                    TabManager.getInstance().tabStore.save(previousTab.id, previousTab.getState());
                }
            }
            tabs.tabs.add(newTab);
            // Only the current index changes here. Showing the new tab is left to the caller, as
            // onCreateWindow does with showTab.
            if (activate) {
                tabs.currentIndex = tabs.tabs.indexOf(newTab);
            }
            newTab.restoreData = restoreData;
            updateTabCount();

            // A start-page view is counted only for an activated tab whose URL is null or
            // about:blank. onCreateWindow's empty string does not count.
            if (activate && (url == null || "about:blank".equals(url))) {
                stats.increment("spViewCount", true);
            }

            int max = tabs.size();
            // Keeps a high-water mark. For example, with the stored maximum at 2 and 3 tabs now
            // open, 3 is stored.
            if (max > stats.maxTabCount) {
                stats.maxTabCount = max;
                stats.setValue("maxTabCount", stats.maxTabCount);
            }
            stats.increment("createdTabCount", true);

            TabSwitcherFragment tabSwitcher = (TabSwitcherFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.tab_switcher_fragment);
            if (tabSwitcher != null) {
                tabSwitcher.refresh();
            }
        }

        return newTab;
    }

    private synchronized void closeTab(int position) {
        // only close a position that holds a valid tab
        if (position >= 0 && position < tabs.size()) {
            // store whether current tab is blank or not
            boolean isBlankTab = currentTab != null &&
                (TextUtils.isEmpty(currentTab.getUrl())
                    || "about:blank".equalsIgnoreCase(currentTab.getUrl())
                    || currentTab.getUrl().startsWith("file://")
                    || currentTab.getUrl().equals(prefs.getHomepage()));
            // closing the last tab asks for confirmation first
            if (tabs.size() == 1 && !exitPending && !isIncognito()
                && closingTabIndex == -1) {
                Snackbar.make(mainLayout,
                    getString(R.string.confirm_exit_msg),
                    Snackbar.LENGTH_SHORT).show();
                exitPending = true;
                // Only a normal-mode close of the last tab with no index-based close running asks
                // for confirmation. The first attempt shows the message; a second within three
                // seconds falls through to removal.
                new Handler().postDelayed(new ExitResetTask(this), 3000L);
            } else {
                // Whether the tab's data is cleared on removal depends on the clear-on-exit
                // preference.
                tabs.removeTab(position, prefs.isClearOnExit());
                int topIndex = tabs.currentIndex;
                // When the tab list still has a current index, that tab is shown. Otherwise the
                // session ends: a blank last tab just finishes, while any other tab clears all
                // tabs through finishBrowsing.
                if (topIndex != -1) {
                    showTab(tabs.getTab(topIndex));
                } else {
                    // Clear browsing session data and finish
                    closingTabIndex = -1;
                    applyBrowsingSettings();

                    if (isBlankTab) {
                        finish();
                    } else {
                        finishBrowsing();
                    }
                }
                updateTabCount();

                // During an index-based close, the activity finishes once the index has passed the
                // end of the shrinking list.
                if (closingTabIndex >= tabs.size()) {
                    closingTabIndex = -1;
                    finish();
                }
            }
        }
    }

    private void applyBrowsingSettings() {
        // Session data is cleared only in normal mode with clear-on-exit on. The status bar and
        // navigation bar are hidden only in normal mode, each according to its preference.
        if (currentTab != null && prefs.isClearOnExit() && !isIncognito()) {
            currentTab.clearData();
        }

        // Hide browser statusbar if enabled
        if (prefs.isHideStatusBar() && !isIncognito()) {
            MessageUtils.setStatusBarVisible(this, false);
        }

        // Hide browser navigation bar if enabled
        if (prefs.isHideNavBar() && !isIncognito()) {
            MessageUtils.setNavigationBarVisible(this, false);
        }
    }

    // Clear and exit
    public final void finishBrowsing() {
        // currentTab is set to null first, so onPause and saveCurrentTab skip the closed tab. Tab
        // data is cleared only when clear-on-exit is on and the activity is not incognito.
        currentTab = null;
        tabs.clearTabs(prefs.isClearOnExit() && !isIncognito());
        finish();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on back always ends the activity: incognito also clears its tabs, normal
        // mode only finishes. Every long press is consumed, whatever the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isIncognito()) {
                finishBrowsing();
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Each press schedules its own three-second reset. For example, press 1 moves the count
        // from 0 to 1, press 2 from 1 to 2, and press 3 sees a count above 1, shows the exit tip
        // and resets it to 0.
        if (backPressCount > 1 && !exitPending) {
            backPressCount = 0;
            Snackbar.make(mainLayout,
                    getString(isIncognito() ? R.string.tip_incognito_exit_msg : R.string.tip_app_exit_msg),
                    Snackbar.LENGTH_SHORT).show();
        } else {
            backPressCount++;
            new Handler().postDelayed(new BackPressResetTask(this), 3000L);
        }

        // Every press restores the toolbars and performs back navigation, whether or not the tip
        // was shown.
        restoreToolbars();
        handleBack();
        handleAction(ActivityEvent.BACK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        updateHelper.pause();

        if (currentTab != null) {
            currentTab.onPause();
            currentTab.onHide();
        }

        if (speechRecognizer != null) {
            // The recognizer is torn down completely: open dialogs are dismissed, the platform
            // recognizer is destroyed, and the field is set to null. onResume creates a fresh one.
            VoiceRecognizer recognizer = speechRecognizer;
            if (recognizer.promptDialog != null) {
                recognizer.promptDialog.dismiss();
            }
            if (recognizer.errorDialog != null && recognizer.errorDialog.isShowing()) {
                recognizer.errorDialog.dismiss();
            }
            if (recognizer.recognizer != null) {
                recognizer.recognizer.destroy();
            }
            recognizer.recognizer = null;
        }
        speechRecognizer = null;

        if (suggestionAdapter != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(suggestionAdapter.receiver);
        }

        handleAction(ActivityEvent.PAUSE);

        this.stats.save(getApplicationContext());

        // persist the navigation statistics
        Context applicationContext = getApplicationContext();
        // Navigation statistics are serialized into the values map under "navStats", and then
        // every value is written to the statistics preferences.
        String navStats = TabStatistics.serialize(stats.navigationStats);
        stats.values.put("navStats", navStats);
        AppPreferences preferences = AppPreferences.getInstance(applicationContext);
        Map<String, String> values = stats.values;
        SharedPreferences.Editor editor = preferences.statsPreferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue()).apply();
        }

        // persist the counters
        // Each non-null counter is stored under its own key, with "cn" for the key, "cs" for the
        // joined clicks and "is" for the joined impressions.
        for (TabStatistics.Counter counter : stats.counters.values()) {
            if (counter != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("cn", "" + counter.key);
                map.put("cs", TabStatistics.join(counter.clicks));
                map.put("is", TabStatistics.join(counter.impressions));
                AppPreferences.storeCounter(applicationContext, map, counter.key);
            }
        }

        DownloadCompleteReceiver receiver = DownloadCompleteReceiver.getInstance();
        // This undoes the registration made in onResume. Setting context and parent to null
        // releases the references to this activity and its layout.
        receiver.context.unregisterReceiver(receiver);
        receiver.context = null;
        receiver.parent = null;

        // The current tab's state is saved last, after all other pause work.
        saveCurrentTab();
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        if (speechRecognizer == null) {
            speechRecognizer = new VoiceRecognizer(this);
        }

        if (suggestionAdapter != null) {
            // The resume task runs on a background thread, and only when an adapter exists.
            new Thread(new ResumeTask(this)).start();
        }

        // Tabs with null entries are closed before checkTabsOnResume decides what to show.
        closeInvalidTabs();
        checkTabsOnResume();
        updateCookieSettings();
        updateTabCount();

        // Records in TabManager whether this activity is the incognito one.
        TabManager.getInstance().incognitoActive = isIncognito();

        if (currentTab != null) {
            currentTab.onResume();
            currentTab.onShow();
        }

        // Registers for download-complete broadcasts with this activity as the context and
        // mainLayout as the parent. onPause reverses this.
        DownloadCompleteReceiver receiver = DownloadCompleteReceiver.getInstance();
        receiver.context = activity;
        receiver.parent = mainLayout;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver.context.registerReceiver(receiver, filter);

        // Without a page menu, the right-hand icon goes back to the mic and the pager returns to
        // page 0.
        if (!tabPager.isPageMenuAvailable()) {
            currentIcon = micIcon;
            urlBar.setCompoundDrawables(securityIcon, null, currentIcon, null);
            tabPager.animateToPosition(0);
        }

        // Attaches the update manager to this activity and marks its controller as visible before
        // resuming it.
        UpdateManager updateManager = this.updateHelper.updateManager;
        updateManager.activity = this;
        updateManager.controller.visible = true;
        updateManager.controller.resume();
    }

    final void checkTabsOnResume() {
        int size = tabs.size();
        // With no tabs left, another activity is started. With a drawer: incognito with normal
        // tabs present brings the main activity forward, incognito without them opens a new
        // incognito tab, and normal mode opens a new main tab. Without a drawer the activity
        // finishes, first bringing main forward if it is incognito and normal tabs exist.
        if (size == 0) {
            if (drawerLayout != null) {
                if (isIncognito()) {
                    if (TabManager.getInstance().getTabs(false).size() > 0) {
                        Intent main = createInternalIntent(this, MainActivity.class);
                        startActivity(main);
                    } else {
                        Intent incognito = createNewTabIntent(this, IncognitoActivity.class);
                        startActivity(incognito);
                    }
                } else {
                    Intent main = createNewTabIntent(this, MainActivity.class);
                    startActivity(main);
                }
            } else {
                if (isIncognito() &&
                    TabManager.getInstance().getTabs(false).size() > 0) {
                    Intent main = createInternalIntent(this, MainActivity.class);
                    startActivity(main);
                }
                finish();
            }
        } else if (currentTab != tabs.getTab(tabs.currentIndex)) {
            showTab(tabs.getTab(tabs.currentIndex));
        }
    }

    private void closeInvalidTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            // A null entry means the slot holds no usable tab, so it is closed.
            if (tabs.getTab(i) == null) {
                closeTab(i);
            }
        }
    }

    @Override
    public final void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public final void navigateTo(String url, boolean newTab) {
        // A new tab is created and made current but not shown here. In the same tab, about:blank
        // skips beginLoading so the start page stays visible.
        if (newTab) {
            createTab(url, true, null);
        } else {
            if (!"about:blank".equals(url)) {
                beginLoading();
            }
            if (currentTab != null) {
                currentTab.loadUrl(url);
            }
        }
    }

    @Override
    public final boolean showLandingPage(LandingPage landingPage, boolean activated) {
        boolean shown = false;
        this.landingPage = landingPage;
        View view = this.landingPage.getView(true);
        // Returns false without adding anything when the landing page has no view.
        if (view != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // keep the toolbar visible above the landing page
            params.setMargins(0, actionBarSize, 0,
                    getResources().getDimensionPixelSize(R.dimen.landing_page_bottom_margin));
            view.setLayoutParams(params);
            mainLayout.addView(view);
            // A fresh showing records the time and increments the count on the entry, then saves
            // both to "interstitial_prefs" under that entry's keys.
            if (!activated) {
                Interstitials.InterstitialEntry entry = this.landingPage.entry;
                entry.lastShown = System.currentTimeMillis();
                entry.count++;
                Interstitials.refresh();

                SharedPreferences.Editor editor = Interstitials.getContext(entry.owner)
                    .getSharedPreferences("interstitial_prefs", MODE_PRIVATE).edit();
                editor.putLong(entry.timeKey(), entry.lastShown);
                editor.putInt(entry.countKey(), entry.count);
                editor.apply();
            }

            shown = true;
        }

        return shown;
    }

    @Override
    public final void removeLandingPage() {
        if (landingPage != null) {
            mainLayout.removeView(landingPage.getView(false));
            landingPage = null;
        }
    }

    @Override
    public final void loadUrlWithType(String url, int type) {
        loadUrl(url, type);
        if (currentTab != null) {
            currentTab.onUrlSubmitted();
        }
    }

    private void loadUrl(String url, int type) {
        boolean isSearch = false;
        handleAction(ActivityEvent.LOAD_URL);
        // An empty URL or the URL already shown reloads the current tab instead of loading.
        if (!TextUtils.isEmpty(url) && (currentTab == null || !url.equals(currentTab.getUrl()))) {
            beginLoading();
            String baseUrl = "http://www1.search.ask.com/web?q=";
            // With index 0 and no configured search URL, the default base stays in place.
            searchEngineIndex = prefs.getSearchEngineIndex();
            // 0 uses the configured search URL, and 1 to 3 use fixed public engines. Any other
            // index, or 0 without a configured URL, keeps the default base.
            switch (searchEngineIndex) {
                case 0:
                    if (searchEngineUrl != null) {
                        baseUrl = searchEngineUrl;
                    }
                    break;
                case 1:
                    baseUrl = "https://www.google.com/search?client=browser&ie=UTF-8&oe=UTF-8&q=";
                    break;
                case 2:
                    baseUrl = "http://www.bing.com/search?q=";
                    break;
                case 3:
                    baseUrl = "http://search.yahoo.com/search?p=";
                    break;
                default:
                    break;
            }
            updateCookieSettings();
            String searchUrl;
            // Types 3 and 4 rewrite the first "mgct=wid" in the base to "mgct=dial"; every other
            // type rewrites it to "mgct=ds". A base without that text is unchanged.
            if (type != 3 && type != 4) {
                searchUrl = baseUrl.replaceFirst("mgct=wid", "mgct=ds");
            } else {
                searchUrl = baseUrl.replaceFirst("mgct=wid", "mgct=dial");
            }
            if (!url.equals("")) {
                String trim = url.trim();
                if (currentTab != null) {
                    currentTab.stopLoading();
                }
                if (trim.startsWith("www.")) {
                    trim = "http://" + trim;
                } else if (trim.startsWith("ftp.")) {
                    trim = "ftp://" + trim;
                }
                boolean containsDot = trim.contains(".");
                boolean isIp = TextUtils.isDigitsOnly(trim.replace(".", "")) &&
                    trim.replace(".", "").length() >= 4 && trim.contains(".");
                boolean containsAbout = trim.contains("about:");
                boolean isBarUrl = trim.startsWith("http://") || trim.startsWith("https://")
                    || trim.startsWith("file://") || trim.startsWith("ftp://") || isIp;
                // Text with a space, or without a dot, is searched unless it contains "about:".
                // For example, "cats and dogs" and "localhost" are searched, while "example.com"
                // is loaded.
                if ((trim.contains(" ") || !containsDot) && !containsAbout) {
                    isSearch = true;
                }
                if (isIp && (!trim.startsWith("http://") || !trim.startsWith("https://"))) {
                    trim = "http://" + trim;
                }

                if (isSearch) {
                    try {
                        // The query is URL-encoded before being appended. For example, "cats and
                        // dogs" becomes "cats+and+dogs".
                        trim = URLEncoder.encode(trim, "UTF-8");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                    if (currentTab != null) {
                        currentTab.loadUrl(searchUrl + trim);
                    }
                    // The first search with the configured engine is logged once per Reporter
                    // instance.
                    if (searchEngineIndex == 0) {
                        Reporter reporter = Reporter.getInstance();
                        if (!reporter.firstSearchLogged) {
                            Reporter.log(appContext, "FIRST_SEARCH", "logFirstSearch");
                            reporter.firstSearchLogged = true;
                        }
                    }
                } else if (currentTab != null) {
                    if (!isBarUrl) {
                        currentTab.loadUrl("http://" + trim);
                    } else {
                        currentTab.loadUrl(trim);
                    }
                }

                // log types
                if (!isSearch && type == 0) {
                    stats.increment("typedURLNavCount", true);
                } else if (!isSearch && type == 3) {
                    stats.increment("sbTypedURLNavCount", true);
                } else if (type == 1) {
                    stats.increment("suggestCount", true);
                } else if (type == 2) {
                    stats.increment("voiceSearchCount", true);
                } else if (type == 3) {
                    stats.increment("sbSearchCount", true);
                } else if (type == 4) {
                    stats.increment("sbSuggestCount", true);
                } else {
                    stats.increment("defSearchCount", true);
                }
            }
        } else if (currentTab != null) {
            currentTab.reload();
        }
    }

    final void updateTabCount() {
        if (tabCountView != null) {
            tabCountView.setTabNumber(tabs.size());
        }
        // Rebuilding the menu lets onPrepareOptionsMenu re-check the tab limit.
        invalidateOptionsMenu();
    }

    /**
     * Updates the url bar with the host of the given url or the page title.
     *
     * @param url   url to display
     * @param title title of the page
     */
    @Override
    public final void updateUrlBar(String url, String title) {
        String formattedUrl = "";
        boolean isAboutBlank = false;
        if (url != null && !url.isEmpty()) {
            formattedUrl = MessageUtils.getHost(url);
            url = url.replaceFirst("http://", "");

            if (url.startsWith("file://")) {
                formattedUrl = "";
            } else if (url.startsWith("about:blank")) {
                formattedUrl = "";
                isAboutBlank = true;
            }
        }

        int startGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        int centerGravity = Gravity.CENTER;

        boolean isSearchHost = searchHost.equalsIgnoreCase(formattedUrl);
        int gravity;
        // Show the title for loaded non-HTTPS pages, otherwise the host
        if (!TextUtils.isEmpty(title)
                && !URLUtil.isHttpsUrl(url) && !isAboutBlank) {
            gravity = isSearchHost ? centerGravity : startGravity;
        } else {
            // When no title is shown, a page on the search host shows the search hint instead of
            // the host. A non-empty result is centered; an empty one is aligned to the start.
            if (isSearchHost) {
                formattedUrl = searchHint;
            }
            if (!formattedUrl.isEmpty()) {
                gravity = centerGravity;
                title = formattedUrl;
            } else {
                gravity = startGravity;
                title = formattedUrl;
            }
        }

        urlBar.setGravity(gravity);
        // The flag is set before the text changes so that code reacting to the change can call
        // consumeUrlChanged to tell this update apart from typing. Clearing focus first takes the
        // bar out of editing.
        urlChanged = true;
        urlBar.clearFocus();
        urlBar.setText(title);
    }

    @Override
    public final boolean consumeUrlChanged() {
        // A read-and-clear flag: it returns true once per updateUrlBar call and false after that.
        boolean changed = false;
        if (urlChanged) {
            urlChanged = false;
            changed = true;
        }

        return changed;
    }

    @Override
    public final void onProgressChanged(int progress) {
        // Progress at 100 or above shows the mic icon. Anything lower shows the clear icon, which
        // is used as a stop button while loading.
        if (progress >= 100) {
            showMicIcon();
        } else {
            showClearIcon();
        }

        progressBar.setProgress(progress);
    }

    @Override
    public void onPageInfo(String title, String url) {
    }

    @Override
    public boolean isIncognito() {
        return false;
    }

    // open the history page
    final void openHistory() {
        // The history page is built on a background thread.
        new Thread(new HistoryTask(this)).start();
    }

    @Override
    public final void showFileChooser(ValueCallback<Uri> filePathCallback) {
        // Used below Lollipop. A callback set earlier is replaced without being answered.
        fileUploadCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.title_file_chooser)), REQUEST_FILE_CHOOSER);
    }

    @Override
    public final void showMultiFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Any callback still pending is answered with null first, so it is not left waiting before
        // the new one takes its place.
        if (fileUploadCallbacks != null) {
            fileUploadCallbacks.onReceiveValue(null);
        }
        fileUploadCallbacks = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[0]);
        startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER && sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            if (fileUploadCallback != null) {
                // The picked content URI is returned, or null when the result is not OK or has no
                // data. An IllegalArgumentException from the callback is ignored, and the callback
                // is always set to null afterwards.
                Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
                try {
                    fileUploadCallback.onReceiveValue(result);
                } catch (IllegalArgumentException ignored) {
                }
                fileUploadCallback = null;
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER && fileUploadCallbacks != null) {
            String dataString;
            Uri[] results;
            // At most one URI is returned, parsed from the result's data string. A cancelled
            // result or one without data returns null.
            if (resultCode == RESULT_OK && intent != null && (dataString = intent.getDataString()) != null) {
                results = new Uri[]{Uri.parse(dataString)};
            } else {
                results = null;
            }
            fileUploadCallbacks.onReceiveValue(results);
            fileUploadCallbacks = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void requestLinkHref() {
        if (handler == null) {
            handler = new UrlHandler(appContext);
        }
        // The message targets this handler. requestFocusNodeHref fills its data with the focused
        // node's href details and sends it, and UrlHandler then passes the "url" value to
        // onLongPress.
        Message msg = handler.obtainMessage();

        if (msg != null) {
            msg.setTarget(handler);
        }
        if (currentTab != null && currentTab.webView != null) {
            currentTab.webView.requestFocusNodeHref(msg);
        }
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (view != null) {
            // if a view already exists then immediately terminate the new one
            if (customView != null && callback != null) {
                callback.onCustomViewHidden();
            } else {
                view.setKeepScreenOn(true);
                // Keeps the screen on, remembers the orientation and places the view in a black
                // holder over the whole window before switching to immersive fullscreen and hiding
                // the tab.
                savedOrientation = getRequestedOrientation();
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                fullscreenHolder = new FullscreenHolder(this);
                customView = view;
                fullscreenHolder.addView(customView, fullscreenParams);
                decor.addView(fullscreenHolder, fullscreenParams);
                setFullscreenMode(true, true);

                if (currentTab != null) {
                    currentTab.setVisibility(View.GONE);
                }

                // A video wants to be shown
                if (view instanceof FrameLayout && ((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                    videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                    videoView.setOnErrorListener(new VideoListener());
                    videoView.setOnCompletionListener(new VideoListener());
                }
                customViewCallback = callback;
            }
        }
    }

    @Override
    public final void hideCustomView() {
        // Does nothing unless a custom view, its callback and a current tab all exist. Otherwise
        // it undoes onShowCustomView step by step.
        if (customView == null || customViewCallback == null || currentTab == null) {
            return;
        }
        currentTab.setVisibility(View.VISIBLE);
        customView.setKeepScreenOn(false);
        setFullscreenMode(prefs.isFullScreen(), false);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(fullscreenHolder);
        }
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable ignored) {
            }
        }
        fullscreenHolder = null;
        customView = null;
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }

        // restore the orientation that was set before the custom view was shown
        setRequestedOrientation(savedOrientation);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setFullscreenMode(boolean fullscreen, boolean immersive) {
        // The base flags hide the status bar with a stable layout. KitKat and later add sticky
        // immersive mode, and immersive also hides the navigation bar.
        systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            systemUiFlags = systemUiFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (immersive) {
            systemUiFlags = systemUiFlags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            systemUiFlags = systemUiFlags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        // Fullscreen applies the flags, installs a listener for system UI visibility changes and
        // sets the window's fullscreen flag. Leaving fullscreen clears all three.
        if (fullscreen) {
            getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
            View decor = getWindow().getDecorView();
            decor.setOnSystemUiVisibilityChangeListener(new SystemUiListener(this, decor));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // Decoded from the platform play icon on first request, then reused.
        if (defaultVideoPoster == null) {
            defaultVideoPoster = BitmapFactory.decodeResource(getResources(),
                    android.R.drawable.ic_media_play);
        }
        return defaultVideoPoster;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getVideoLoadingView() {
        // Inflated once and reused for every video load.
        if (videoLoadingView == null) {
            videoLoadingView = LayoutInflater.from(this)
                    .inflate(R.layout.video_loading_progress, null);
        }
        return videoLoadingView;
    }

    @Override
    public final boolean onCreateWindow(Message resultMsg) {
        // Answers a request to open a new window with a fresh tab: its WebView goes into the
        // transport, the message is sent, and the tab is shown. It returns false when there is no
        // message or the tab limit blocked creation.
        if (resultMsg != null) {
            LightningView newTab = createTab("", true, null);
            if (newTab != null) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newTab.webView);
                resultMsg.sendToTarget();
                showTab(newTab);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onKeyboardShown() {
        omnibarListener.hide();
        // The top padding equals the toolbar height plus the tab layout height. onKeyboardHidden
        // removes the same sum.
        MessageUtils.addTopPadding(mainLayout, MessageUtils.getViewHeight(toolbarLayout)
                + MessageUtils.getViewHeight(tabLayout));
    }

    @Override
    public final void onKeyboardHidden() {
        MessageUtils.removeTopPadding(mainLayout, MessageUtils.getViewHeight(toolbarLayout)
                + MessageUtils.getViewHeight(tabLayout));
        omnibarListener.show();
    }

    @Override
    public final void hideToolbarsAnimated() {
        // Hiding requires a visible swipe layout and a WebView. The animation runs for 250 ms and
        // only when the toolbar is currently shown.
        if (toolbarLayout != null && swipeRefresh.isShown()
                && currentTab != null && currentTab.webView != null) {
            final int toolbarHeight = MessageUtils.getViewHeight(toolbarLayout);
            final int navHeight = MessageUtils.getViewHeight(navigationBar);
            final WebView webView = currentTab.webView;
            if (isToolbarVisible()) {
                final Animation hideAnimation = new ToolbarHideAnimation(this,
                        toolbarHeight, navHeight, webView);
                hideAnimation.setDuration(250L);
                hideAnimation.setInterpolator(new DecelerateInterpolator());
                swipeRefresh.setProgressViewOffset(false, toolbarOffset, toolbarHeight + toolbarOffset);
                webView.startAnimation(hideAnimation);
            }
        }
    }

    private void showToolbars(boolean fromInterface) {
        if (toolbarLayout != null && swipeRefresh.isShown()
                && currentTab != null && currentTab.webView != null) {
            final WebView webView = currentTab.webView;
            final int toolbarHeight = MessageUtils.getViewHeight(toolbarLayout);
            final int navHeight = MessageUtils.getViewHeight(navigationBar);
            if (!isToolbarVisible()) {
                // From the interface the toolbars slide in over 250 ms. Otherwise they snap into
                // place, as after a load in endLoading.
                if (fromInterface) {
                    Animation showAnimation = new ToolbarShowAnimation(this, toolbarHeight, navHeight, webView);
                    showAnimation.setDuration(250L);
                    showAnimation.setInterpolator(new DecelerateInterpolator());
                    webView.startAnimation(showAnimation);
                } else {
                    toolbarLayout.setTranslationY(0);
                    if (navigationBar != null) {
                        navigationBar.setTranslationY(0);
                    }
                    webView.setTranslationY(toolbarHeight);
                }
                swipeRefresh.setProgressViewOffset(false, toolbarOffset, toolbarHeight + toolbarOffset);
            }
        }
    }

    @Override
    public final void restoreToolbars() {
        showToolbars(true);
        // The toolbar position affects whether refresh is allowed, so the swipe state is checked
        // again after restoring.
        updateRefreshEnabled();
    }

    @Override
    public final void setBackEnabled(boolean val) {
        if (backEnabled != val) {
            backEnabled = val;
            setIconEnabled(backButton, val);
        }
    }

    @Override
    public final void setForwardEnabled(boolean val) {
        if (forwardEnabled != val) {
            forwardEnabled = val;
            setIconEnabled(forwardButton, val);
        }
    }

    private void updateRefreshIcon(boolean val) {
        if (refreshEnabled != val) {
            refreshEnabled = val;
            setIconEnabled(refreshButton, val);
        }
    }

    private void setIconEnabled(ImageView view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            // The enabled state and the tint change together, using the highlight color when
            // enabled.
            view.setColorFilter(enabled ? iconHighlightColor : iconUnhighlightColor);
        }
    }

    /**
     * With no back history and no custom view, the tab is closed, which may ask for exit
     * confirmation or finish the activity. Without a tab, default back runs only when not paused.
     */
    final void handleBack() {
        if (currentTab != null) {
            if (currentTab.canGoBack() || customView != null) {
                // An invisible tab means a custom view covers it, so back closes the custom view
                // instead of navigating.
                if (!currentTab.isVisible()) {
                    hideCustomView();
                } else {
                    // Going back from about:blank hides the start page first, since a real page is
                    // coming.
                    if (currentTab.getUrl().startsWith("about:blank")) {
                        beginLoading();
                    }
                    currentTab.goBack();
                    // When no history is left and the first entry is about:blank, the start page
                    // is shown again and counted as a view.
                    if (!currentTab.canGoBack()) {
                        WebBackForwardList bfl = currentTab.webView.copyBackForwardList();
                        WebHistoryItem current = bfl.getItemAtIndex(0);
                        if ("about:blank".equals(current.getUrl())) {
                            endLoading(false);
                            stats.increment("spViewCount", true);
                        }
                    }
                }
            } else {
                closeTab(tabs.currentIndex);
            }
        } else if (!paused) {
            super.onBackPressed();
        }
    }

    /**
     * If the current entry is filtered, this goes back in one step to the newest earlier entry that
     * is not, and loads the start page when there is none. Otherwise it reloads. Any exception also
     * falls back to the start page.
     */
    final void handleAboutBlankBack() {
        try {
            if (currentTab != null) {
                WebBackForwardList webBackForwardList = currentTab.webView.copyBackForwardList();
                int index = webBackForwardList.getCurrentIndex();
                // For example, with entries A, F1, F2 and the current item F2 filtered, the loop
                // goes from index 2 down to 0, where A is not filtered, and then moves by 0 minus
                // 2, that is two steps back. If every entry down to index 0 is filtered, the start
                // page is loaded instead.
                if (UrlFilter.getInstance(appContext).isFiltered(webBackForwardList.getCurrentItem().getUrl())) {
                    while (UrlFilter.getInstance(appContext).isFiltered(webBackForwardList.getItemAtIndex(index).getUrl())) {
                        if (index == 0) {
                            loadSpeedDial();
                            return;
                        }
                        index--;
                    }
                    currentTab.webView.goBackOrForward(index - webBackForwardList.getCurrentIndex());
                    return;
                }
                currentTab.reload();
            }
        } catch (Exception e) {
            loadSpeedDial();
        }
    }

    private void loadSpeedDial() {
        // navigateTo does not call beginLoading for about:blank, so the start page stays visible.
        navigateTo("about:blank", false);
        updateUrlBar("", "");
        TabStatistics.getInstance().increment("bnSpeeddialCount", true);
    }

    /**
     * Handles a long press in the webview and offers to open the link or image
     * in a new tab, open it, or copy or download it.
     *
     * @param url the url that the user has long-clicked, or null to use the hit test result
     */
    @Override
    public final void onLongPress(String url) {
        WebView.HitTestResult result;
        if (currentTab != null && currentTab.webView != null) {
            try {
                // A hit-test failure is treated as having no result.
                result = currentTab.webView.getHitTestResult();
            } catch (Exception ignored) {
                result = null;
            }
        } else {
            result = null;
        }

        if (url != null) {
            if (result != null) {
                // With a URL and a non-image hit, a link dialog is shown: new tab, open or copy.
                if (result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                        && result.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                    DialogListener dialogListener = new DialogListener(this);
                    DialogClickListener dialogClick = new DialogClickListener(this, url, dialogListener);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(url)
                            .setMessage(getResources().getString(R.string.dialog_link))
                            .setPositiveButton(getResources().getString(R.string.action_new_tab), dialogClick)
                            .setNegativeButton(getResources().getString(R.string.action_open), dialogClick)
                            .setNeutralButton(getResources().getString(R.string.action_copy), dialogClick);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    DialogHelper.DialogShower.show(activity, dialog);
                } else {
                    ImageClickListener dialogClick = new ImageClickListener(this, url);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(url.replace("http://", ""))
                            .setMessage(getResources().getString(R.string.dialog_image))
                            .setPositiveButton(getResources().getString(R.string.action_new_tab), dialogClick)
                            .setNegativeButton(getResources().getString(R.string.action_open), dialogClick)
                            .setNeutralButton(getResources().getString(R.string.action_download), dialogClick);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    DialogHelper.DialogShower.show(activity, dialog);
                }
            } else {
                // With a URL but no hit-test result, a link dialog with its own listener is used.
                LinkClickListener dialogClick = new LinkClickListener(this, url);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(url)
                        .setMessage(getResources().getString(R.string.dialog_link))
                        .setPositiveButton(getResources().getString(R.string.action_new_tab), dialogClick)
                        .setNegativeButton(getResources().getString(R.string.action_open), dialogClick)
                        .setNeutralButton(getResources().getString(R.string.action_copy), dialogClick);
                AlertDialog dialog = builder.create();
                dialog.show();
                DialogHelper.DialogShower.show(activity, dialog);
            }
        } else if (result != null && result.getExtra() != null) {
            // Without a URL, the hit test's extra value is used, and nothing is shown when it is
            // missing.
            final String newUrl = result.getExtra();
            if (result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                    && result.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                ExtraLinkClickListener dialogClick = new ExtraLinkClickListener(this, newUrl);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(newUrl)
                        .setMessage(getResources().getString(R.string.dialog_link))
                        .setPositiveButton(getResources().getString(R.string.action_new_tab), dialogClick)
                        .setNegativeButton(getResources().getString(R.string.action_open), dialogClick)
                        .setNeutralButton(getResources().getString(R.string.action_copy), dialogClick);
                AlertDialog dialog = builder.create();
                dialog.show();
                DialogHelper.DialogShower.show(activity, dialog);
            } else {
                ExtraImageClickListener dialogClick = new ExtraImageClickListener(this, newUrl);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(newUrl.replace("http://", ""))
                        .setMessage(getResources().getString(R.string.dialog_image))
                        .setPositiveButton(getResources().getString(R.string.action_new_tab), dialogClick)
                        .setNegativeButton(getResources().getString(R.string.action_open), dialogClick)
                        .setNeutralButton(getResources().getString(R.string.action_download), dialogClick);
                AlertDialog dialog = builder.create();
                dialog.show();
                DialogHelper.DialogShower.show(activity, dialog);
            }
        }
    }

    final void showClearIcon() {
        // The clear icon is shown only while the bar is unfocused.
        if (!urlBar.hasFocus()) {
            currentIcon = clearIcon;
            urlBar.setCompoundDrawables(securityIcon, null, currentIcon, null);
        }
    }

    final void showMicIcon() {
        currentIcon = micIcon;
        urlBar.setCompoundDrawables(securityIcon, null, currentIcon, null);
    }

    public final boolean isToolbarVisible() {
        // The small tolerance makes a translation of 0 count as visible and a hidden position such
        // as -56 count as hidden, despite float rounding.
        return toolbarLayout.getTranslationY() > -0.01;
    }

    public static Intent createInternalIntent(Context context, Class<?> classFrom) {
        Intent intent = new Intent(context, classFrom);
        // The flag and the extra are added the same way in all three intent builders.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  // Reorder bring back existent matching Activity
        intent.putExtra("internal_intent", true);
        return intent;
    }

    public static Intent createActionIntent(String action, Uri uri, Context context, Class<?> classFrom) {
        Intent intent = new Intent(action, uri, context, classFrom);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  // Reorder bring back existent matching Activity
        intent.putExtra("internal_intent", true);
        return intent;
    }

    public static Intent createNewTabIntent(Context context, Class<?> classFrom) {
        Intent intent = new Intent(context, classFrom);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  // Reorder bring back existent matching Activity
        intent.putExtra("internal_intent", true);
        // Unlike the other builders, this also asks the target to open a new tab.
        intent.putExtra("open_new_tab", true);
        return intent;
    }

    // Handle user interaction against predefined actions by events
    private void handleAction(int actionEvent) {
        // Fall-through is intended. LOAD_URL and PAUSE hide the SSL warning and then drop the
        // landing page; STOP and OPTIONS only drop it. BACK drops it too, and while the warning is
        // shown it hides the warning and runs handleAboutBlankBack.
        switch (actionEvent) {
            case ActivityEvent.LOAD_URL:
            case ActivityEvent.PAUSE:
                hideSslWarning();
            case ActivityEvent.STOP:
            case ActivityEvent.OPTIONS:
                // landing page cleanup
                removeLandingPage();
                break;
            case ActivityEvent.BACK:
                removeLandingPage();
                // isShown also needs visible ancestors, so a warning that was only hidden does not
                // trigger the filtered-history back.
                if (sslWarningView != null && sslWarningView.isShown()) {
                    hideSslWarning();
                    handleAboutBlankBack();
                }
                break;
            case ActivityEvent.CREATE:
                removeLandingPage();
                break;
            default:
                break;
        }
    }

    public static final class ActivityEvent {
        public static final int OPTIONS = 1;
        public static final int LOAD_URL = 2;
        public static final int CREATE = 3;
        public static final int PAUSE = 4;
        public static final int STOP = 5;
        public static final int BACK = 6;

        private ActivityEvent() { }

        /**
         * A new array is built on every call, so changing it does not affect later callers.
         */
        public static int[] getValues() {
            return new int[] { OPTIONS, LOAD_URL, CREATE, PAUSE, STOP, BACK };
        }
    }

    static final class UrlHandler extends Handler {

        private BrowserController controller;

        public UrlHandler(Context context) {
            try {
                // The context must implement BrowserController; otherwise the cast fails with a
                // message naming the context.
                controller = (BrowserController) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement BrowserController");
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The URL may be null, and onLongPress then uses the hit test result instead.
            String url = msg.getData().getString("url");
            controller.onLongPress(url);
        }
    }

    static final class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouchEvent(MotionEvent evt) {
            // Every touch is consumed so that nothing reaches the views beneath the fullscreen
            // holder.
            return true;
        }

    }

    private final class VideoListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false leaves the error unhandled by this listener.
            return false;
        }

        @Override
        public final void onCompletion(MediaPlayer mp) {
            // Video completion closes the fullscreen custom view.
            hideCustomView();
        }

    }

    /**
     * Forwards touches to the webview while the toolbar is hidden.
     */
    private final class TouchListener implements View.OnTouchListener {

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (!isToolbarVisible()) {
                LightningView tab = currentTab;
                if (tab.webView != null) {
                    tab.webView.dispatchTouchEvent(event);
                }
                // Consuming the event stops the swipe layout from starting its own refresh gesture
                // while the toolbar is hidden.
                return true;
            }
            return false;
        }

    }

    /**
     * Reloads the page on a swipe down while the toolbar is visible,
     * otherwise restores the toolbar.
     */
    private final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public final void onRefresh() {
            if (!isToolbarVisible()) {
                // The spinner stops at once, since no reload happens in this branch.
                swipeRefresh.setRefreshing(false);
                restoreToolbars();
            } else {
                reloadCurrentTab(BrowserActivity.this);
            }
        }
    }

}
