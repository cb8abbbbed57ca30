// A plain stand-in for the maker's SDK, which cannot be had here: analytics are only logged.
package com.seldedex.android.support;

import android.content.Context;
import android.util.Log;

import com.seldedex.android.support.analytics.EventType;

import java.util.HashMap;

public final class SupportManager {

    private static SupportManager instance;

    public final Analytics analytics = new Analytics();

    public static synchronized SupportManager getInstance(Context context) {
        if (instance == null) {
            instance = new SupportManager();
        }
        return instance;
    }

    public static final class Analytics {
        public void logEvent(Context context, EventType type, HashMap<String, String> data) {
            Log.d("SupportManager", type + " " + data);
        }
    }
}
