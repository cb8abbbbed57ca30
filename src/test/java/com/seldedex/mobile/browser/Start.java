/*
 * Drives one run of MainActivity in Robolectric's native graphics mode. First, setup() takes the
 * activity to resumed with the query extra. Next come the consent click and a main-looper idle.
 * Only then does it read the URL bar, the normal tab list and the current tab, and draw the decor
 * view into a bitmap.
 */
package com.seldedex.mobile.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the browser as Android would, with -Dopen=URL-or-search-words, taps Accept when the
 * consent page shows, prints what the screen shows and writes a screenshot (-Dscreenshot=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Without -Dopen the query falls back to the example.org address. The value goes in the
        // "query" extra of a plain ACTION_MAIN intent, not as intent data.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("query", System.getProperty("open", "https://example.org/"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View accept = activity.findViewById(R.id.btn_consent_accept);
        // The button can be missing or hidden, so the click is made only when it is both found and
        // shown.
        if (accept != null && accept.isShown()) {
            accept.performClick();
        }
        // Runs the tasks posted to the main looper, such as those from the click, so the printed
        // values reflect them.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("URL bar: " + activity.urlBar.getText());
        System.out.println("Tabs: " + TabManager.getInstance().getTabs(false).size());
        System.out.println("Current tab: " + activity.currentTab.getUrl());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
