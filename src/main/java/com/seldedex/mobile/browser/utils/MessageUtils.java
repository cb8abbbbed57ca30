/*
 * Static helpers for views, windows and text used across the browser: unit conversion, URL hosts,
 * reading the older bookmarks file, keyboard and system bar visibility, sharing, toasts and top
 * padding. Each method stands alone and keeps no state.
 */
package com.seldedex.mobile.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MessageUtils {

    private MessageUtils() {
    }

    /** Works without a Context, from the system's display metrics. */
    public static int dpToPx(int dp) {
        // Uses the whole device's density; for example 3dp at density 2 gives 6px, and at density
        // 1.5 the 4.5 rounds to 5px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The host of the URL, or "" when it has none. */
    public static String getHost(String url) {
        // A URL without a scheme, such as "example.com", parses as a path and has no host, so it
        // yields "".
        String host = Uri.parse(url).getHost();
        return host != null ? host : "";
    }

    /**
     * The bookmarks that older versions kept in the file "bookmarks", one "url TAB title" line
     * each, as {url, title} pairs; empty when there is no such file.
     */
    public static List<String[]> getLegacyBookmarks(Context context) {
        List<String[]> bookmarks = new ArrayList<>();
        File file = new File(context.getFilesDir(), "bookmarks");
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // The limit of 2 splits at the first tab only, so a title containing tabs
                    // stays whole; a line with no tab gives one part and is dropped.
                    String[] parts = line.split("\t", 2);
                    if (parts.length == 2) {
                        bookmarks.add(parts);
                    }
                }
            } catch (IOException ignored) {
            }
        }
        // An IOException while reading ends the read, and the pairs read before it are returned.
        return bookmarks;
    }

    public static int getViewWidth(View view) {
        return view.getWidth();
    }

    /** 0 for a missing view. */
    public static int getViewHeight(View view) {
        return view != null ? view.getHeight() : 0;
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void share(Activity activity, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser is titled with the page title, and the URL is the shared text.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void setStatusBarVisible(Activity activity, boolean visible) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setNavigationBarVisible(Activity activity, boolean visible) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags, so only the hide-navigation bit changes and the other
        // system UI flags stay as they are.
        int flags = decor.getSystemUiVisibility();
        if (visible) {
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void addTopPadding(View view, int padding) {
        // Adds to the existing top padding; removeTopPadding with the same amount undoes it, so
        // each add needs exactly one matching remove to get back to the start.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + padding,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void removeTopPadding(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() - padding,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
