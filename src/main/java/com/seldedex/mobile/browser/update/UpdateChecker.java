package com.seldedex.mobile.browser.update;

import android.content.Context;

import com.seldedex.android.support.update.UpdateManager;

/**
 * Holds the SDK's update manager. BrowserActivity resumes it through updateManager and pauses it
 * here, so it only runs while the browser is in front.
 */
public final class UpdateChecker {

    private static UpdateChecker instance;

    public final UpdateManager updateManager;

    private UpdateChecker(Context context) {
        updateManager = new UpdateManager(context);
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker(context.getApplicationContext());
        }
        return instance;
    }

    public void pause() {
        updateManager.controller.pause();
        updateManager.activity = null;
    }
}
