package com.seldedex.mobile.browser;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;

/**
 * Started by hideToolbarsAnimated while the toolbars are shown: it moves the toolbar up and the
 * navigation bar down off the screen, and the page up into the freed space. The swipe state is
 * checked again at the end, since it depends on the toolbar's position.
 */
class ToolbarHideAnimation extends Animation {
    final BrowserActivity activity;
    final int toolbarHeight;
    final int navHeight;
    final WebView webView;

    ToolbarHideAnimation(BrowserActivity activity, int toolbarHeight, int navHeight, WebView webView) {
        this.activity = activity;
        this.toolbarHeight = toolbarHeight;
        this.navHeight = navHeight;
        this.webView = webView;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        place(t);
        if (t == 1f) {
            BrowserActivity.refreshSwipeState(activity);
        }
    }

    /** away 0 has the toolbars in place, 1 has them off the screen. */
    final void place(float away) {
        activity.toolbarLayout.setTranslationY(-toolbarHeight * away);
        if (activity.navigationBar != null) {
            activity.navigationBar.setTranslationY(navHeight * away);
        }
        webView.setTranslationY(toolbarHeight * (1 - away));
    }
}
