// A plain stand-in for the maker's SDK, which cannot be had here: reports are only logged.
package com.seldedex.android.support.reporting;

import android.content.Context;
import android.util.Log;

public final class Reporter {

    private static Reporter instance;

    public boolean firstSearchLogged;

    public static synchronized Reporter getInstance() {
        if (instance == null) {
            instance = new Reporter();
        }
        return instance;
    }

    public static void log(Context context, String event, String name) {
        Log.d("Reporter", event + " " + name);
    }
}
