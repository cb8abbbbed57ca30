package com.seldedex.mobile.browser;

import android.view.View;

/**
 * In full screen, the system bars that come back (after a swipe or a dialog) are hidden again.
 */
final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    final BrowserActivity activity;
    final View decor;

    SystemUiListener(BrowserActivity activity, View decor) {
        this.activity = activity;
        this.decor = decor;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decor.setSystemUiVisibility(activity.systemUiFlags);
        }
    }
}
