/*
 * Stores video browse records in one SQLite table and hands them back in batches. insert maps each
 * value of a DbRecord, by its index, to the column name at that index in COLUMNS. queryAll reads
 * the same columns in the same order, converts each by the type the record declares, and then
 * empties the table in one transaction. Both methods are synchronized on the instance, so an
 * insert through the same DbSchema cannot land between queryAll's read and its delete.
 */
package com.duowan.orz.dao.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.duowan.orz.dao.DaoManager;
import com.duowan.orz.dao.entity.DbRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The table of video browse records. Column i holds the DbRecord value with index i (DbEntity):
 * oid, deliverTime, browseTime, browseDuration, flag, deliverSource.
 */
public class DbSchema {

    public static final String TABLE = "browse_record";

    /**
     * The order here is the index contract: entry i names column i for both writing and reading,
     * so reordering it would swap values between columns.
     */
    private static final String[] COLUMNS = {
            "oid", "deliver_time", "browse_time", "browse_duration", "flag", "deliver_source"
    };

    /**
     * _id is not in COLUMNS; it is never read into a record and only orders the rows in queryAll.
     */
    private static final String COLUMNS_SQL = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid INTEGER,"
            + " deliver_time INTEGER, browse_time INTEGER, browse_duration INTEGER, flag INTEGER,"
            + " deliver_source INTEGER)";

    public static final String CREATE_SQL = "CREATE TABLE " + TABLE + COLUMNS_SQL;

    /**
     * Version 2 keeps the table of version 1; the upgrade only makes sure it exists.
     */
    public static final String UPGRADE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE + COLUMNS_SQL;

    public synchronized void insert(DbRecord record) {
        ContentValues values = new ContentValues();
        for (Map.Entry<Integer, Object> entry : record.getValues().entrySet()) {
            Object value = entry.getValue();
            // Record keys must lie in 0..5; any other key throws ArrayIndexOutOfBoundsException
            // before the row is written.
            String column = COLUMNS[entry.getKey()];
            // Values of any other type are skipped, so their column stays NULL and queryAll leaves
            // that index unset.
            if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value);
            }
        }
        DaoManager.getInstance().getDatabase().insert(TABLE, null, values);
    }

    /**
     * Takes every stored record out of the table: the records returned are deleted in the same
     * transaction, so each one is reported once.
     */
    public synchronized List<DbRecord> queryAll() {
        List<DbRecord> records = new ArrayList<DbRecord>();
        SQLiteDatabase db = DaoManager.getInstance().getDatabase();
        // If anything throws before setTransactionSuccessful, endTransaction rolls back and the
        // delete is undone, so rows are only removed together with a complete read.
        db.beginTransaction();
        try {
            // The projection is COLUMNS, so cursor index i is column COLUMNS[i], matching the
            // record index; ordering by _id returns rows in insertion order.
            Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    DbRecord record = new DbRecord();
                    for (Map.Entry<Integer, Class<?>> column : record.getColumnTypes().entrySet()) {
                        int index = column.getKey();
                        // A NULL column leaves the value unset instead of turning it into 0 or
                        // false.
                        if (cursor.isNull(index)) {
                            continue;
                        }
                        if (column.getValue() == Long.class) {
                            record.setValue(index, cursor.getLong(index));
                        } else if (column.getValue() == Boolean.class) {
                            // Booleans come back from an integer column: any non-zero value, such
                            // as 1, is true.
                            record.setValue(index, cursor.getInt(index) != 0);
                        } else {
                            record.setValue(index, cursor.getInt(index));
                        }
                    }
                    records.add(record);
                }
            } finally {
                cursor.close();
            }
            // A null where clause deletes every row, including any the read above returned.
            db.delete(TABLE, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return records;
    }
}
