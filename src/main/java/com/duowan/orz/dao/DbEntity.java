/*
 * Contract for a row object whose columns are read and written by integer index.
 */
package com.duowan.orz.dao;

import java.util.LinkedHashMap;

public interface DbEntity {
    DbEntity copy();

    LinkedHashMap<Integer,Object> getValues();
    LinkedHashMap<Integer,Class<?>> getColumnTypes();
    void setValue(int index, Object value);
}
