/*
 * Creates the tables from DbSchema's create script on a fresh database, and runs its upgrade
 * script when the target version is 2 or lower.
 */
package com.duowan.orz.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.duowan.orz.dao.schema.DbSchema;

class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbSchema.CREATE_SQL.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DaoManager passes version 2, so moving from version 1 to 2 runs the script, while any
        // later target version would skip it.
        if (newVersion <= 2) {
            db.execSQL(DbSchema.UPGRADE_SQL.toString());
        }
    }

    public static final String TAG = DatabaseHelper.class.getSimpleName();
}
