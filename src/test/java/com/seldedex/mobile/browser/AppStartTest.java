/*
 * Checks that launching the main activity, with consent already recorded, shows the URL bar, tab
 * count, back and forward buttons and the tab container.
 */
package com.seldedex.mobile.browser;

import android.content.Context;
import android.view.View;

import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.swipe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheBrowserScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so it is already set when the activity starts.
        AppPreferences.getInstance(context).putBoolean("consentAccepted", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (int id : new int[]{R.id.search, R.id.browser_action_tab_count, R.id.browser_action_back,
                R.id.browser_action_forward, R.id.tab_container}) {
            View view = activity.findViewById(id);
            // isShown also needs every ancestor to be visible, so a view inside a hidden container
            // fails.
            assertTrue(view != null && view.isShown());
        }
    }
}
