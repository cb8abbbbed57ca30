// A plain stand-in for the maker's SDK, which cannot be had here; the version code is read for real.
package com.seldedex.android.support.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
