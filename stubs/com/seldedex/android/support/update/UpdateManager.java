// A plain stand-in for the maker's SDK, which cannot be had here: it checks nothing remote.
package com.seldedex.android.support.update;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UpdateManager {

    public Activity activity;
    public Context context;
    public boolean updated;
    public final Controller controller = new Controller();

    public UpdateManager(Context context) {
        this.context = context;
    }

    public static final class Controller {
        public boolean visible;

        public void resume() {
            Log.d("UpdateManager", "resume");
        }

        public void pause() {
            visible = false;
            Log.d("UpdateManager", "pause");
        }
    }
}
