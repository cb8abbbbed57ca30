/*
 * Posts the app's quick-actions notification, which has four buttons in a custom layout: search,
 * new tab, incognito and bookmarks. Each button gets its own PendingIntent from action, which
 * opens MainActivity with exactly one boolean extra set to true.
 */
package com.seldedex.mobile.browser.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.seldedex.mobile.browser.MainActivity;
import com.seldedex.mobile.browser.swipe.R;

/**
 * The quick-actions notification. Each action starts MainActivity with the boolean extra that
 * MainActivity.runNotificationAction acts on.
 */
public final class NotificationHelper {

    public static void init(Context context) {
        // Four buttons of its own: a standard notification shows at most three actions.
        RemoteViews buttons = new RemoteViews(context.getPackageName(), R.layout.notification_actions);
        // The distinct request codes 1 to 4 keep the four PendingIntents apart. The intents differ
        // only in their extras, which PendingIntent matching ignores, so with a single code all
        // four buttons would share one intent.
        buttons.setOnClickPendingIntent(R.id.notification_search, action(context, 1, "notification_search"));
        buttons.setOnClickPendingIntent(R.id.notification_new_tab, action(context, 2, "notification_newTab"));
        buttons.setOnClickPendingIntent(R.id.notification_incognito, action(context, 3, "notification_incognito"));
        buttons.setOnClickPendingIntent(R.id.notification_bookmarks, action(context, 4, "notification_bookmark"));
        // The notify call below uses id 1, so calling init again replaces this notification
        // instead of adding a second one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_search)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.search_text))
                .setContent(buttons);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }

    private static PendingIntent action(Context context, int requestCode, String extra) {
        Intent intent = new Intent(context, MainActivity.class).putExtra(extra, true);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code instead of keeping the old ones.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
