/*
 * Starts file downloads through the system DownloadManager, asking for the write-storage
 * permission first when it is missing. A call to download either enqueues at once or keeps the URL
 * in pendingUrl and requests the permission; onStoragePermissionGranted later enqueues that kept
 * URL. enqueue chooses the destination from AppPreferences: a custom folder under
 * BrowserConstants.STORAGE_ROOT when the download option is 1, otherwise the public Downloads
 * directory.
 */
package com.seldedex.mobile.browser.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.URLUtil;

import com.seldedex.mobile.browser.BrowserActivity;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.utils.BrowserConstants;

import java.io.File;

/**
 * Downloads through Android's DownloadManager into the folder that the settings give. Without the
 * storage permission the URL waits until BrowserActivity reports the grant (request code 2).
 */
public final class DownloadController {

    private static DownloadController instance;

    /**
     * Holds one URL at a time: a second download requested before the grant overwrites the first.
     */
    private String pendingUrl;

    public static synchronized DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    public void download(BrowserActivity activity, String url) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            pendingUrl = url;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 2);
        } else {
            enqueue(activity, url);
        }
    }

    public void onStoragePermissionGranted(Activity activity) {
        if (pendingUrl != null) {
            enqueue(activity, pendingUrl);
            // Cleared after enqueuing so that a later grant does not download the same URL a
            // second time.
            pendingUrl = null;
        }
    }

    private static void enqueue(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The name is guessed from the URL alone, since no content disposition or MIME type is
        // passed.
        String name = URLUtil.guessFileName(url, null, null);
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Option 1 selects the custom folder; any other value, including the default 0, uses the
        // public Downloads directory.
        if (prefs.getDownloadOption() == 1) {
            // For example, a stored path of "Music" gives the folder STORAGE_ROOT + "/Music", and
            // the guessed file name is placed inside it.
            File folder = new File(BrowserConstants.STORAGE_ROOT + "/" + prefs.getDownloadPath());
            request.setDestinationUri(Uri.fromFile(new File(folder, name)));
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        }
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
