/*
 * In LightningView, the page, load and progress calls reach the controller only from the
 * foreground tab. onPageInfo and the window, custom view, file chooser, long press and toolbar
 * calls come from any tab.
 */
package com.seldedex.mobile.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Events that a tab (LightningView) and its WebView report to the browser screen.
 */
public interface BrowserController {

    void stopRefreshing();

    void updateSecurityIcon(int securityState);

    void showSslWarning();

    /**
     * Called when a foreground tab starts a page; LightningView ignores the result.
     */
    boolean beginLoading();

    /**
     * LightningView calls it only for about:blank.
     */
    void onLoadFinished();

    void updateUrlBar(String url, String title);

    void onProgressChanged(int progress);

    /**
     * Sent for every tab's title, background tabs too.
     */
    void onPageInfo(String title, String url);

    boolean isIncognito();

    void showFileChooser(ValueCallback<Uri> filePathCallback);

    /**
     * The callback is expected to be answered, since onShowFileChooser returns true.
     */
    void showMultiFileChooser(ValueCallback<Uri[]> filePathCallback);

    void requestLinkHref();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void hideCustomView();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingView();

    /**
     * Its result goes straight back to the WebView.
     */
    boolean onCreateWindow(Message resultMsg);

    void hideToolbarsAnimated();

    void restoreToolbars();

    void setBackEnabled(boolean val);

    void setForwardEnabled(boolean val);

    void onLongPress(String url);
}
