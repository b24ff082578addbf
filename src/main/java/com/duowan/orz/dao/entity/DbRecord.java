/*
 * A row with six nullable columns, each tied to a fixed index from 0 to 5 that getValues,
 * getColumnTypes and setValue all share. Callers read the non-null values, learn each column's
 * Java type and write values back by position.
 */
package com.duowan.orz.dao.entity;

import com.duowan.orz.dao.DbEntity;

import java.util.LinkedHashMap;

public class DbRecord implements DbEntity {

    public Long oid;
    public Integer deliverTime;
    public Integer browseTime;
    public Integer browseDuration;
    public Boolean flag;
    public Integer deliverSource;

    /**
     * Reused by every getValues call and cleared each time, so a map returned earlier changes
     * under its holder.
     */
    private LinkedHashMap<Integer,Object> values;
    private LinkedHashMap<Integer,Class<?>> columnTypes;

    /**
     * Every field starts null, so getValues on a new record returns an empty map.
     */
    public DbRecord() {
        this(null,null,null,null,null,null);
    }

    public DbRecord(Long oid,Integer deliverTime,Integer browseTime,Integer browseDuration,Boolean flag,Integer deliverSource) {
        this.oid = oid;
        this.deliverTime = deliverTime;
        this.browseTime = browseTime;
        this.browseDuration = browseDuration;
        this.flag = flag;
        this.deliverSource = deliverSource;
    }

    /**
     * Returns a fresh record from newInstance with every field null; the current field values are
     * not carried over.
     */
    @Override
    public DbEntity copy() {
        return newInstance();
    }

    @Override
    public LinkedHashMap<Integer,Object> getValues() {
        if (values == null) {
            values = new LinkedHashMap<Integer,Object>();
        }
        // Null fields are left out and keys keep index order, so a record holding only oid 7 and
        // flag true yields {0=7, 4=true}.
        values.clear();
        if (this.oid != null) {
            values.put(0, this.oid);
        } if (this.deliverTime != null) {
            values.put(1, this.deliverTime);
        } if (this.browseTime != null) {
            values.put(2, this.browseTime);
        } if (this.browseDuration != null) {
            values.put(3, this.browseDuration);
        } if (this.flag != null) {
            values.put(4, this.flag);
        } if (this.deliverSource != null) {
            values.put(5, this.deliverSource);
        }
        return values;
    }

    @Override
    public LinkedHashMap<Integer, Class<?>> getColumnTypes() {
        if (columnTypes == null) {
            columnTypes = new LinkedHashMap<Integer,Class<?>>();
        }
        // Lists all six indexes every time, including columns whose value is currently null.
        columnTypes.put(0, Long.class);
        columnTypes.put(1, Integer.class);
        columnTypes.put(2, Integer.class);
        columnTypes.put(3, Integer.class);
        columnTypes.put(4, Boolean.class);
        columnTypes.put(5, Integer.class);
        return columnTypes;
    }

    @Override
    public void setValue(int index, Object value) {
        // An index outside 0 to 5 changes nothing, a value of the wrong type throws
        // ClassCastException, and null clears the field.
        if (index == 0) {
            this.oid = (java.lang.Long) value;
        } if (index == 1) {
            this.deliverTime = (java.lang.Integer) value;
        } if (index == 2) {
            this.browseTime = (java.lang.Integer) value;
        } if (index == 3) {
            this.browseDuration = (java.lang.Integer) value;
        } if (index == 4) {
            this.flag = (java.lang.Boolean) value;
        } if (index == 5) {
            this.deliverSource = (java.lang.Integer) value;
        }
    }

    public DbRecord newInstance() {
        return new DbRecord();
    }

    private static final String TAG = DbRecord.class.getSimpleName();
}
