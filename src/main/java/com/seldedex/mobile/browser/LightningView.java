/*
 * Wraps one WebView per tab with settings from AppPreferences, its own WebViewClient and
 * WebChromeClient, and a gesture detector. The foreground flag, set from outside, decides which
 * callbacks reach the controller, while url, title, progress and securityState are kept either
 * way. Settings are applied at construction and again on resume and show. After destroy the
 * WebView reference is null, and the WebView calls check for that. An SSL error or location prompt
 * is held in a field until proceedSsl or enableLocation answers it.
 */
package com.seldedex.mobile.browser;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldedex.mobile.browser.filter.UrlFilter;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.session.SessionManager;

import java.util.UUID;

/**
 * One browser tab: it owns its WebView and reports the page's events to the activity, which is
 * its BrowserController. Only the tab in the foreground reports what the screen shows. A blank tab
 * loads "about:blank", so that back can return to it, and the start page shows over it.
 */
public class LightningView {

    /**
     * Used for user agent index 1; index 2 takes MOBILE_USER_AGENT, 3 the custom string, and any
     * other value the WebView's own agent.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36";
    private static final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; Android 7.0) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/60.0.3112.116 Mobile Safari/537.36";
    /**
     * Twenty entries in the 4x5 row layout ColorMatrix takes; added for odd render modes.
     */
    private static final float[] NEGATIVE = {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0};

    public WebView webView;
    public String id = UUID.randomUUID().toString();
    /**
     * A URL to load on the first onShow instead of at construction; cleared once used.
     */
    public String restoreData;
    /**
     * -1 for blank pages and other schemes, 1 for https, 2 for http, 3 after an SSL error.
     */
    public int securityState = -1;
    /**
     * Primary error of the latest SSL error; a new page start does not reset it.
     */
    public int sslError;

    private final Activity activity;
    private final BrowserController controller;
    private final AppPreferences prefs;
    private final boolean incognito;
    private final String defaultUserAgent;
    /**
     * One Paint reused by every applySettings; its color filter carries the render mode to the
     * hardware layer.
     */
    private final Paint paint = new Paint();
    private String url;
    private String title;
    /**
     * Starts at 100, so a tab that has not reported progress reads as loaded.
     */
    private int progress = 100;
    /**
     * Page events reach the controller only while this is true; set through setForeground.
     */
    private boolean foreground;
    /**
     * Held until proceedSsl; a newer SSL error replaces it.
     */
    private SslErrorHandler sslHandler;
    /**
     * A single pending location prompt is kept; a second prompt before the answer replaces the
     * first.
     */
    private GeolocationPermissions.Callback locationCallback;
    private String locationOrigin;

    public LightningView(Activity activity, String url, Bundle state, boolean incognito) {
        this.activity = activity;
        // The activity must implement BrowserController, or this cast throws ClassCastException.
        this.controller = (BrowserController) activity;
        this.incognito = incognito;
        this.url = url == null ? "about:blank" : url;
        prefs = AppPreferences.getInstance(activity);
        webView = new WebView(activity);
        // Read before applySettings overwrites the agent, so index 0 can return to the WebView's
        // own string.
        defaultUserAgent = webView.getSettings().getUserAgentString();
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        // The listener feeds every touch event to the detector and returns false, so the WebView
        // still scrolls, clicks and zooms on the same events.
        final GestureDetector gestures = new GestureDetector(activity, new Gestures());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestures.onTouchEvent(event);
                return false;
            }
        });
        // Settings come before the first load, so that load already uses the chosen agent, zoom
        // and cache mode.
        applySettings();
        // Saved state restores the page and its back and forward list instead of loading url,
        // which keeps the given value until onPageStarted reports otherwise.
        if (state != null) {
            webView.restoreState(state);
        } else {
            loadUrl(this.url);
        }
    }

    /** Applies the stored settings; runs again on onResume and onShow, so changes act on return. */
    private void applySettings() {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on whatever the preferences say.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        int agent = prefs.getUserAgentIndex();
        // For example, index 3 uses the custom string, while 0 or 7 use defaultUserAgent.
        settings.setUserAgentString(agent == 1 ? DESKTOP_USER_AGENT : agent == 2 ? MOBILE_USER_AGENT
                : agent == 3 ? prefs.getCustomUserAgent() : defaultUserAgent);
        // Sizes 1 to 5 give 50% to 150%.
        settings.setTextZoom(25 * (prefs.getTextSize() + 1));
        settings.setUseWideViewPort(prefs.isWideViewPort());
        settings.setLoadWithOverviewMode(prefs.isOverView());
        settings.setSupportMultipleWindows(prefs.isAllowPopups());
        // Popups need both: multiple windows so onCreateWindow is called, and scripts allowed to
        // open them.
        settings.setJavaScriptCanOpenWindowsAutomatically(prefs.isAllowPopups());
        settings.setBlockNetworkImage(prefs.isBlockImages());
        // Incognito never saves form data, whatever the preference.
        settings.setSaveFormData(prefs.isSaveFormData() && !incognito);
        // Incognito tabs bypass the HTTP cache; others use the default policy.
        settings.setCacheMode(incognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        // Read straight from the shared preferences with the key "location", default true; the
        // same key gates the prompt in ChromeClient.
        settings.setGeolocationEnabled(prefs.preferences.getBoolean("location", true));

        // Render mode: 0 no filter, 1 NEGATIVE only, 2 grayscale, 3 grayscale then NEGATIVE; any
        // value of 2 or more desaturates and any odd value adds NEGATIVE, so 5 acts like 3.
        int mode = prefs.getRenderMode();
        ColorMatrix matrix = new ColorMatrix();
        if (mode >= 2) {
            matrix.setSaturation(0);
        }
        // postConcat applies NEGATIVE after the desaturation, so mode 3 inverts a gray image.
        if (mode % 2 == 1) {
            matrix.postConcat(new ColorMatrix(NEGATIVE));
        }
        paint.setColorFilter(mode == 0 ? null : new ColorMatrixColorFilter(matrix));
        // The hardware layer draws the WebView through paint, which is how the filter reaches the
        // page; a null filter draws it unchanged.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        // Empty until onReceivedTitle, since every load and page start resets title.
        return title == null ? "" : title;
    }

    public int getProgress() {
        return progress;
    }

    /** Null does nothing; "about:blank" makes the tab blank and shows the start page. */
    public void loadUrl(String url) {
        // Empty strings are skipped like null, and a destroyed tab ignores every load.
        if (url == null || url.isEmpty() || webView == null) {
            return;
        }
        this.url = url;
        title = null;
        if ("about:blank".equals(url)) {
            // The blank page is reported at once, before the WebView's own callbacks, so the icon
            // clears without waiting.
            securityState = -1;
            if (foreground) {
                controller.updateSecurityIcon(securityState);
                controller.onLoadFinished();
            }
        }
        webView.loadUrl(url);
    }

    public void reload() {
        // Nothing happens on a blank or destroyed tab.
        if (webView != null && !"about:blank".equals(url)) {
            webView.reload();
        }
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    // handleBack steps back only when this is true: false only while a custom view hides the page.
    public boolean isVisible() {
        return webView != null && webView.getVisibility() == View.VISIBLE;
    }

    public void onResume() {
        if (webView != null) {
            // pauseTimers and resumeTimers act on all WebViews of the process, not only this
            // tab's; onShow and onHide handle this view alone.
            webView.resumeTimers();
            applySettings();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    /** A tab restored in the background loads its URL when it is first shown. */
    public void onShow() {
        if (webView != null) {
            // Undoes the webView.onPause from onHide for this view only.
            webView.onResume();
            applySettings();
            if (restoreData != null) {
                // Copied and cleared first, so a later onShow does not load it again.
                String restored = restoreData;
                restoreData = null;
                loadUrl(restored);
            }
        }
    }

    public void onHide() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setVisibility(int visibility) {
        if (webView != null) {
            webView.setVisibility(visibility);
        }
    }

    public void setTabId(String id) {
        this.id = id;
    }

    /**
     * An empty Bundle after destroy; otherwise the WebView saves its page and back and forward
     * list into it.
     */
    public Bundle getState() {
        Bundle state = new Bundle();
        if (webView != null) {
            webView.saveState(state);
        }
        return state;
    }

    public void find(String text) {
        if (webView != null) {
            // Highlights all matches; the find bar's next, previous and quit buttons then step
            // through them or clear them.
            webView.findAllAsync(text);
        }
    }

    /** The location permission came: a page waiting for it gets it. */
    public void enableLocation() {
        if (webView != null) {
            // Switches geolocation on even if the preference turned it off, until the next
            // applySettings.
            webView.getSettings().setGeolocationEnabled(true);
        }
        if (locationCallback != null) {
            // false keeps the grant from being remembered; the callback is used once and dropped.
            locationCallback.invoke(locationOrigin, true, false);
            locationCallback = null;
        }
    }

    public void requestFocus() {
        // Skipped when the view already has focus, so repeated calls change nothing.
        if (webView != null && !webView.hasFocus()) {
            webView.requestFocus();
        }
    }

    public void onUrlSubmitted() {
        requestFocus();
    }

    @SuppressWarnings("deprecation")
    public void clearData() {
        // Each clear-on-exit preference acts on its own; cache needs the WebView, while stored
        // history in SessionManager is cleared even without one.
        if (prefs.isClearCacheOnExit() && webView != null) {
            webView.clearCache(true);
        }
        if (prefs.isClearHistoryOnExit()) {
            if (webView != null) {
                webView.clearHistory();
            }
            SessionManager.getInstance(activity).clearHistory();
        }
        if (prefs.isClearCookiesOnExit()) {
            // CookieManager is process-wide, so this drops cookies of every tab, incognito or not.
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /** Releases the WebView; the other methods do nothing on a destroyed tab. */
    public void destroy(boolean clearData) {
        // Order matters: data is cleared while the WebView exists, loading stops, the view leaves
        // its parent, then it is destroyed; the null makes a second call do nothing.
        if (webView != null) {
            if (clearData) {
                clearData();
            }
            webView.stopLoading();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Answers the held SSL handler once; without one it does nothing.
     */
    public void proceedSsl() {
        if (sslHandler != null) {
            sslHandler.proceed();
            sslHandler = null;
        }
    }

    private final class Client extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebView's URL replaces the tab's, so redirects and restored pages are tracked.
            LightningView.this.url = url;
            title = null;
            securityState = url.startsWith("https://") ? 1 : url.startsWith("http://") ? 2 : -1;
            if (foreground) {
                controller.beginLoading();
                controller.updateUrlBar(url, null);
                controller.updateSecurityIcon(securityState);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (foreground) {
                // onLoadFinished brings the start page back, so only a blank page reports it.
                if ("about:blank".equals(url)) {
                    controller.onLoadFinished();
                }
                // title may still be null here if no title has arrived yet.
                controller.updateUrlBar(url, title);
                // Read from the finished page's history, after the WebView has added the new
                // entry.
                controller.setBackEnabled(view.canGoBack());
                controller.setForwardEnabled(view.canGoForward());
                controller.stopRefreshing();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            sslHandler = handler;
            sslError = error.getPrimaryError();
            securityState = 3;
            UrlFilter.getInstance(activity).add(error.getUrl());
            if (foreground) {
                controller.updateSecurityIcon(securityState);
                controller.showSslWarning();
            } else {
                // A background tab has no warning to show, so the request is cancelled at once.
                handler.cancel();
            }
        }
    }

    private final class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Stored for any tab, so getProgress is right when a background tab comes forward.
            progress = newProgress;
            if (foreground) {
                controller.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LightningView.this.title = title;
            if (foreground) {
                // url is the tab's field, not a parameter of this callback.
                controller.updateUrlBar(url, title);
            }
            // onPageInfo goes out for every tab, foreground or not.
            controller.onPageInfo(title, url);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The controller's answer tells the WebView whether a new window is made; false means
            // none.
            return controller.onCreateWindow(resultMsg);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            controller.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            controller.hideCustomView();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return controller.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return controller.getVideoLoadingView();
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            controller.showMultiFileChooser(callback);
            // true tells the WebView the controller will answer the callback, which must then be
            // called, even with null, for later choosers to work.
            return true;
        }

        // Called by the WebView before Lollipop; not part of the public API.
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            controller.showFileChooser(callback);
        }

        /** Without the location permission it is asked for (request code 3), see enableLocation. */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // With the preference off the page is denied at once; with it on and the permission
            // granted, it is allowed at once.
            boolean allowed = prefs.preferences.getBoolean("location", true);
            if (allowed && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                locationOrigin = origin;
                locationCallback = callback;
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
            } else {
                callback.invoke(origin, allowed, false);
            }
        }
    }

    /** A scroll that moves the content up takes the toolbars away; one down brings them back. */
    private final class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the change since the last scroll event; positive means the finger moved
            // up.
            if (distanceY > 0) {
                controller.hideToolbarsAnimated();
            } else if (distanceY < 0) {
                controller.restoreToolbars();
            }
            // false, with the touch listener also returning false, leaves the scrolling to the
            // WebView.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // No position is passed; the controller is only told that a long press happened.
            controller.requestLinkHref();
        }
    }
}
