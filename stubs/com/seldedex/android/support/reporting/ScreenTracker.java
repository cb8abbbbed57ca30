// A plain stand-in for the maker's SDK, which cannot be had here: screens are only logged.
package com.seldedex.android.support.reporting;

import android.content.Context;
import android.util.Log;

public final class ScreenTracker {

    public static void trackScreen(Context context, String screen) {
        Log.d("ScreenTracker", screen);
    }
}
