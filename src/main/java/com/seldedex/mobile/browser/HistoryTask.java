/*
 * Builds one HTML string from SessionManager's visits, each an array of URL and title, writes it
 * to history.html in the app's files directory, and loads its file URI. The file is overwritten on
 * every run. If writing fails, the method returns and nothing is opened.
 */
package com.seldedex.mobile.browser;

import android.net.Uri;
import android.text.TextUtils;

import com.seldedex.mobile.browser.session.SessionManager;
import com.seldedex.mobile.browser.swipe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the history page, the visits newest first, and opens it in the current tab on the UI
 * thread.
 */
final class HistoryTask implements Runnable {
    final BrowserActivity activity;

    HistoryTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The heading is HTML-escaped once and used for both title and h1.
        String heading = TextUtils.htmlEncode(activity.getString(R.string.action_history));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(heading)
                .append("</title></head><body><h1>").append(heading).append("</h1>");
        // Each visit holds the URL at index 0 and the title at index 1.
        for (String[] visit : SessionManager.getInstance(activity).getVisits(null)) {
            String url = TextUtils.htmlEncode(visit[0]);
            // An empty or null title falls back to the escaped URL; for example, a URL with a&b
            // shows as a&amp;b.
            String title = TextUtils.isEmpty(visit[1]) ? url : TextUtils.htmlEncode(visit[1]);
            html.append("<p><a href=\"").append(url).append("\">").append(title).append("</a><br><small>")
                    .append(url).append("</small></p>");
        }
        html.append("</body></html>");
        File file = new File(activity.getFilesDir(), "history.html");
        // UTF-8 matches the meta charset; try-with-resources closes the stream even when the write
        // fails.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(html.toString());
        } catch (IOException ignored) {
            return;
        }
        // Final, so the anonymous Runnable can capture it.
        final String page = Uri.fromFile(file).toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.navigateTo(page, false);
            }
        });
    }
}
