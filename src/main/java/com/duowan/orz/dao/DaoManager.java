/*
 * A single shared instance that init must set up once with a Context before use. Setup builds the
 * database helper for database version 2 and a schema object, while the writable database is
 * opened only when first asked for.
 */
package com.duowan.orz.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.duowan.orz.dao.schema.DbSchema;

public class DaoManager {

    private Context context;
    private DatabaseHelper dbHelper;
    private DbSchema schema;
    private SQLiteDatabase database;

    private DaoManager() {
    }

    /**
     * A second call throws, because a non-null context marks the manager as set up; the database
     * name and version 2 fixed here decide whether the helper creates or upgrades the database.
     */
    public synchronized void init(Context context) {
        if (this.context != null) {
            throw new RuntimeException("dao manager has been init");
        }
        this.context = context;
        dbHelper = new DatabaseHelper(this.context, "com.duowan.orz.db", 2);
        schema = new DbSchema();
    }

    private void checkInit() {
        if (this.context == null) {
            throw new RuntimeException("dao manager must init first");
        }
    }

    public synchronized DbSchema getSchema() {
        checkInit();
        return schema;
    }

    /**
     * Opens the writable database on the first call and hands back the same cached handle
     * afterwards.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 单例持有
     */
    private static class InstanceHolder {
        /**
         * The holder class is loaded only when getInstance first runs, so the JVM creates the
         * instance lazily and exactly once.
         */
        private static DaoManager instance = new DaoManager();
    }

    public static DaoManager getInstance() {
        return InstanceHolder.instance;
    }
}
