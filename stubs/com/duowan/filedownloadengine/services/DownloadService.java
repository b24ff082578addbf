// Stands in for the download SDK's DownloadService: the download records, kept in a SQLite database so they outlive the process.
package com.duowan.filedownloadengine.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.duowan.filedownloadengine.DownloadController;
import com.duowan.filedownloadengine.model.FileDownloadModel;

import java.util.ArrayList;

public class DownloadService {
    private static final String TABLE = "downloads";
    private static DownloadService instance;

    private final SQLiteDatabase database;
    private final SparseArray<FileDownloadModel> models = new SparseArray<>();

    public static synchronized DownloadService getInstance() {
        if (instance == null) {
            instance = new DownloadService(DownloadController.getContext());
        }
        return instance;
    }

    private DownloadService(Context context) {
        database = new DbHelper(context).getWritableDatabase();
        Cursor c = database.query(TABLE, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                FileDownloadModel model = new FileDownloadModel(c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("url")), c.getString(c.getColumnIndex("path")),
                        (byte) c.getInt(c.getColumnIndex("status")), c.getLong(c.getColumnIndex("sofar")),
                        c.getLong(c.getColumnIndex("total")), c.getLong(c.getColumnIndex("time")));
                models.put(model.getId(), model);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Records that are not completed (pending, running, paused or failed).
     */
    public synchronized ArrayList<FileDownloadModel> getDownloading() {
        ArrayList<FileDownloadModel> list = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (models.valueAt(i).getStatus() != FileDownloadModel.STATUS_COMPLETED) {
                list.add(models.valueAt(i));
            }
        }
        return list;
    }

    public synchronized ArrayList<FileDownloadModel> getDownloaded() {
        ArrayList<FileDownloadModel> list = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (models.valueAt(i).getStatus() == FileDownloadModel.STATUS_COMPLETED) {
                list.add(models.valueAt(i));
            }
        }
        return list;
    }

    public synchronized ArrayList<FileDownloadModel> getAll() {
        ArrayList<FileDownloadModel> list = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            list.add(models.valueAt(i));
        }
        return list;
    }

    public synchronized FileDownloadModel get(int id) {
        return models.get(id);
    }

    /**
     * Drops the record; the files are left to the caller.
     */
    public synchronized void remove(int id) {
        models.remove(id);
        database.delete(TABLE, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the record of download id; its first start time is kept.
     */
    public synchronized void update(int id, String url, String path, byte status, long soFar, long total) {
        FileDownloadModel old = models.get(id);
        long time = old != null ? old.getTime() : System.currentTimeMillis();
        models.put(id, new FileDownloadModel(id, url, path, status, soFar, total, time));
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("path", path);
        values.put("status", status);
        values.put("sofar", soFar);
        values.put("total", total);
        values.put("time", time);
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "filedownloadengine.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, path TEXT,"
                    + " status INTEGER, sofar INTEGER, total INTEGER, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
