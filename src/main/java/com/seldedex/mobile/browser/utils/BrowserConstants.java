package com.seldedex.mobile.browser.utils;

import android.os.Environment;

public final class BrowserConstants {

    /** The fixed root that download folders are stored relative to. */
    public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory().getPath();

    private BrowserConstants() {
    }
}
