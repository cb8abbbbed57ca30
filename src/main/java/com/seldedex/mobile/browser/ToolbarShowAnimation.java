package com.seldedex.mobile.browser;

import android.view.animation.Transformation;
import android.webkit.WebView;

/**
 * Started by restoreToolbars while the toolbars are away: the reverse of ToolbarHideAnimation,
 * bringing them back and the page below the toolbar.
 */
final class ToolbarShowAnimation extends ToolbarHideAnimation {

    ToolbarShowAnimation(BrowserActivity activity, int toolbarHeight, int navHeight, WebView webView) {
        super(activity, toolbarHeight, navHeight, webView);
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        place(1 - t);
        if (t == 1f) {
            BrowserActivity.refreshSwipeState(activity);
        }
    }
}
