/*
 * Tests for the services around MainActivity: image downloads, the downloads screen, SSL warnings,
 * voice search, notification actions, usage statistics and update detection. Each test starts from
 * an activity launched with consent accepted, an empty "memory" string, search engine 0 and a
 * cleared tab list. The controller is kept, so tests can pause, resume and destroy the activity
 * and hand it new intents. grant plays the runtime-permission exchange: it checks the request the
 * activity made, grants the permission in the shadow application and calls the activity's result
 * callback, after which the held-back action runs.
 */
package com.seldedex.mobile.browser;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldedex.android.support.update.UpdateManager;
import com.seldedex.mobile.browser.bookmarks.BookmarkActivity;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.stats.TabStatistics;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabManager;
import com.seldedex.mobile.browser.update.UpdateChecker;
import com.seldedex.mobile.browser.utils.BrowserConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Application app;
    private AppPreferences prefs;
    /**
     * Kept alongside the activity so lifecycle steps and new intents reach the same instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        prefs.putBoolean("consentAccepted", true);
        prefs.putString("memory", "");
        prefs.putInt("searchEngine", 0);
        TabManager.getInstance().getTabs(false).clearTabs(false);
        launch();
    }

    private void launch() {
        // Replaces both fields; the previous activity is left as it was unless a test destroys it
        // first.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static ResolveInfo handler() {
        // Both activity and service info are filled in, so the same entry can resolve an activity
        // intent (viewing downloads) or a service intent (speech recognition).
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.serviceInfo = new ServiceInfo();
        info.activityInfo.packageName = info.serviceInfo.packageName = "handler.example";
        info.activityInfo.name = info.serviceInfo.name = "Handler";
        return info;
    }

    private void grant(int code, String permission) {
        // The request code and first permission must match what the activity asked for, so this
        // fails if no request, or a different one, was made.
        assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(permission);
        // Granting in the shadow first means any permission check made inside the callback
        // succeeds.
        activity.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    @Test
    public void imageDownloadAsksForStorageThenGoesToTheSetFolderAndTellsWhenDone() {
        // Option 1 saves to the folder named in "downloadLocation", under the storage root.
        prefs.putInt("downloadOption", 1);
        prefs.putString("downloadLocation", "Pictures/Saved");
        String image = "https://img.example/a.png";
        shadowOf(activity.currentTab.webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        activity.onLongPress(null);
        click(DialogInterface.BUTTON_NEUTRAL);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing is queued before the storage permission is granted.
        assertEquals(0, shadowOf(manager).getRequestCount());
        grant(2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download runs only after the grant, and the file name comes from the URL's last
        // segment.
        assertEquals("file://" + BrowserConstants.STORAGE_ROOT + "/Pictures/Saved/a.png",
                shadowOf(shadowOf(manager).getRequest(0)).getDestination().toString());

        // The default folder; granted now, so it downloads at once.
        prefs.putInt("downloadOption", 0);
        activity.onLongPress(null);
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(shadowOf(manager).getRequest(1)).getDestination().getPath().endsWith("/Download/a.png"));

        // The completion broadcast is what makes the activity report the download in a snackbar.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.download_complete), snackbar.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the title's text as a device does
    public void downloadsItemOpensTheDownloadsScreenOrTheEnableDialog() {
        // With nothing able to view downloads, the item opens a dialog offering to enable them
        // instead.
        shadowOf(activity).clickMenuItem(R.id.action_downloads);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.enable_downloads_settings), title.getText().toString());
        // No characters are cut from the title's last line, so the title fits.
        assertEquals(0, title.getLayout().getEllipsisCount(title.getLineCount() - 1));
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the app-details settings screen for the downloads provider
        // package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.providers.downloads", settings.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_downloads);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Once an activity resolves ACTION_VIEW_DOWNLOADS, the item starts it directly without a
        // dialog.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS), handler());
        shadowOf(activity).clickMenuItem(R.id.action_downloads);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private boolean[] sslError(String url) {
        final boolean[] proceeded = {false};
        // Only proceed is overridden, and it sets the flag; leaving the page doesn't.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        WebView web = activity.currentTab.webView;
        // The error carries no certificate; SSL_UNTRUSTED selects the description text checked by
        // the caller.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
        // A one-slot array is returned so the caller can read the flag after clicking.
        return proceeded;
    }

    @Test
    public void sslWarningShowsTheErrorAndProceedsOrGoesBackToSafety() {
        WebView web = activity.currentTab.webView;
        shadowOf(web).pushEntryToHistory("https://safe.example/");
        shadowOf(web).pushEntryToHistory("https://bad.example/");
        boolean[] proceeded = sslError("https://bad.example/");
        TextView text = (TextView) activity.findViewById(R.id.ssl_error_description);
        assertEquals("The site's security certificate is not from a trusted authority.", text.getText().toString());
        // Proceeding calls the handler and hides the warning.
        activity.findViewById(R.id.ssl_button_proceed_anyway).performClick();
        assertTrue(proceeded[0]);
        assertFalse(text.isShown());

        proceeded = sslError("https://bad.example/");
        // The start-page counter is read first, so the check below shows the start page wasn't
        // opened.
        int startPages = TabStatistics.getInstance().get("bnSpeeddialCount");
        activity.findViewById(R.id.ssl_button_back_to_safety).performClick();
        assertFalse(proceeded[0]);
        assertFalse(activity.findViewById(R.id.ssl_error_description).isShown());
        // One step back to the safe entry, not on to the start page.
        assertEquals("https://safe.example/", web.getUrl());
        assertEquals(startPages, TabStatistics.getInstance().get("bnSpeeddialCount"));
    }

    @Test
    public void micAsksForRecordAudioThenLoadsTheFirstResultAsVoiceSearch() {
        // The speech service is registered first and the activity rebuilt, so the new activity
        // finds a recognizer when it starts.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), handler());
        controller.pause().stop().destroy();
        launch();
        View bar = activity.urlBar;
        // An UP touch one pixel in from the bar's right edge taps the mic, which asks for audio
        // recording with request code 1.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() - 1, 5, 0));
        grant(1, Manifest.permission.RECORD_AUDIO);
        int voice = TabStatistics.getInstance().get("voiceSearchCount");
        Bundle results = new Bundle();
        // Only the first of the two results is used, so the load carries "red+fox".
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("red fox", "bed box")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
        // With search engine 0, the voice query loads as a search with the words form-encoded.
        assertEquals("https://search.example.com/web?mgct=ds&q=red+fox", shadowOf(activity.currentTab.webView).getLastLoadedUrl());
        assertEquals(voice + 1, TabStatistics.getInstance().get("voiceSearchCount"));
    }

    @Test
    public void notificationActionsStartMainActivityWhichActsOnThem() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's layout is inflated so its buttons can be clicked like views.
        View buttons = shadowOf(manager).getAllNotifications().get(0).contentView.apply(activity, new FrameLayout(activity));
        int[] ids = {R.id.notification_search, R.id.notification_new_tab, R.id.notification_incognito, R.id.notification_bookmarks};
        String[] extras = {"notification_search", "notification_newTab", "notification_incognito", "notification_bookmark"};
        Intent[] intents = new Intent[4];
        // Each button starts MainActivity with its own boolean extra set to true.
        for (int i = 0; i < 4; i++) {
            buttons.findViewById(ids[i]).performClick();
            intents[i] = shadowOf(app).getNextStartedActivity();
            assertTrue(intents[i].getBooleanExtra(extras[i], false));
            assertEquals(MainActivity.class.getName(), intents[i].getComponent().getClassName());
        }
        int tabs = activity.tabs.size();
        int counted = TabStatistics.getInstance().get("notification_newTab");
        // Each intent is delivered between a pause and a resume; the new-tab one adds one tab and
        // increments its counter by one.
        controller.newIntent(intents[1]).pause().resume();
        assertEquals(tabs + 1, activity.tabs.size());
        assertEquals(counted + 1, TabStatistics.getInstance().get("notification_newTab"));
        controller.newIntent(intents[2]).pause().resume();
        // The incognito and bookmark intents hand off by starting those activities.
        assertEquals(IncognitoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(intents[3]).pause().resume();
        assertEquals(BookmarkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(intents[0]).pause().resume();
        // The search action ends with the address bar focused.
        assertTrue(activity.urlBar.hasFocus());
    }

    @Test
    public void statisticsAreStoredOnPauseAndReadBackAndAnUpdateIsDetected() throws Exception {
        TabStatistics stats = TabStatistics.getInstance();
        stats.increment("servicesTest", true);
        // Counter 77 gets one click value, which must survive the restart below.
        stats.getCounter(77).clicks.add(5L);
        UpdateManager updates = UpdateChecker.getInstance(app).updateManager;
        // The update manager is bound to the running activity and its controller becomes visible
        // with it; pausing hides it.
        assertSame(activity, updates.activity);
        assertTrue(updates.controller.visible);
        controller.pause();
        assertFalse(updates.controller.visible);

        // A new process, where a count comes before the stored ones are read: the two add up.
        Field instance = TabStatistics.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // This reads the old instance, kept in the local variable, before it is replaced.
        int updateCount = stats.get("updateCount");
        stats = TabStatistics.getInstance();
        // This count comes before the stored counts are read, so after launch it adds to the
        // stored 1, giving 2.
        stats.increment("servicesTest", true);
        updates.updated = false;
        // Storing version 1 makes the next start treat the app as updated.
        updates.context.getSharedPreferences("APN_SUPPORT_PREFS", 0).edit().putInt("currentVersion", 1).commit();
        // AsyncTasks now run inline, so loading and update detection finish inside launch().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launch();
        assertEquals(2, stats.get("servicesTest"));
        assertEquals(Arrays.asList(5L), stats.getCounter(77).clicks);
        assertTrue(updates.updated);
        assertEquals(updateCount + 1, stats.get("updateCount"));
        // After detecting the update, the stored version is replaced with the value the update
        // manager holds.
        assertEquals(3066, updates.context.getSharedPreferences("APN_SUPPORT_PREFS", 0).getInt("currentVersion", 0));
        assertSame(activity, updates.activity);
        assertTrue(updates.controller.visible);

        // A later start in the same process reads nothing twice.
        controller.pause();
        // The stored counts were already merged, so a later launch in the same process leaves the
        // total at 2.
        launch();
        assertEquals(2, stats.get("servicesTest"));
    }
}
