package com.dalrira.android.videoplayer.browser.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.ArrayMap;

import com.dalrira.android.videoplayer.app.QKApplication;

/**
 * Last play position and length of each video, by location.
 */
public class MediaDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "video_times";
    private static MediaDatabase sInstance;

    private MediaDatabase(Context context) {
        super(context, "media.db", null, 1);
    }

    public static synchronized MediaDatabase getInstance() {
        if (sInstance == null)
            sInstance = new MediaDatabase(QKApplication.getAppContext());
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (location TEXT PRIMARY KEY, time INTEGER, length INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayMap<String, Long> getVideoTimes() {
        ArrayMap<String, Long> times = new ArrayMap<>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"location", "time"}, null, null, null, null, null);
        try {
            while (c.moveToNext())
                times.put(c.getString(0), c.getLong(1));
        } finally {
            c.close();
        }
        return times;
    }

    public void setVideoTime(String location, long time, long length) {
        ContentValues values = new ContentValues();
        values.put("location", location);
        values.put("time", time);
        values.put("length", length);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
