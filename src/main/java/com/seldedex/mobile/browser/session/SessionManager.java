package com.seldedex.mobile.browser.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The history: one row per visited URL with its latest title. A revisit replaces the row, so the
 * rowid order is the order of the latest visits.
 */
public final class SessionManager extends SQLiteOpenHelper {

    private static SessionManager instance;

    private SessionManager(Context context) {
        super(context, "history.db", null, 1);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (url TEXT PRIMARY KEY, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVisit(String url, String title) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearHistory() {
        getWritableDatabase().delete("history", null, null);
    }

    /**
     * The visits as {url, title}, newest first: all of them for a null text, else the ten newest
     * whose URL or title contains it.
     */
    public List<String[]> getVisits(String text) {
        String where = text == null ? null : "url LIKE ? OR title LIKE ?";
        String[] args = text == null ? null : new String[]{"%" + text + "%", "%" + text + "%"};
        List<String[]> visits = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("history", new String[]{"url", "title"}, where, args,
                null, null, "rowid DESC", text == null ? null : "10")) {
            while (cursor.moveToNext()) {
                visits.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return visits;
    }
}
