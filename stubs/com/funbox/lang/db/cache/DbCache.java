// Stands in for the funbox key-value cache (com.funbox.lang.db.cache.DbCache): byte values by key in a
// SQLite table of the application's databases.
package com.funbox.lang.db.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.funbox.lang.AppContext;

import java.nio.ByteBuffer;

public class DbCache {

    private static DbCache instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private DbCache(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "db_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbCache getInstance() {
        Context context = AppContext.getContext();
        if (instance == null || instance.context != context) {
            instance = new DbCache(context);
        }
        return instance;
    }

    public synchronized void put(String key, byte[] value) {
        ContentValues row = new ContentValues();
        row.put("key", key);
        row.put("value", value);
        helper.getWritableDatabase().insertWithOnConflict("cache", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void put(String key, int value) {
        put(key, ByteBuffer.allocate(4).putInt(value).array());
    }

    /** null when nothing is kept under the key. */
    public synchronized byte[] getBytes(String key) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT value FROM cache WHERE key = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    public int getInt(String key, int defaultValue) {
        byte[] value = getBytes(key);
        return value == null || value.length != 4 ? defaultValue : ByteBuffer.wrap(value).getInt();
    }
}
