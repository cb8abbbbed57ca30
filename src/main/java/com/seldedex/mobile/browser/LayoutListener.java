package com.seldedex.mobile.browser;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells the activity when the soft keyboard appears or goes: the window's visible frame then
 * shrinks by more than a quarter of the root view's height.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BrowserActivity activity;
    final View layout;
    private boolean keyboardShown;

    LayoutListener(BrowserActivity activity, View layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        layout.getWindowVisibleDisplayFrame(frame);
        int rootHeight = layout.getRootView().getHeight();
        boolean shown = rootHeight - frame.height() > rootHeight / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (shown) {
                activity.onKeyboardShown();
            } else {
                activity.onKeyboardHidden();
            }
        }
    }
}
