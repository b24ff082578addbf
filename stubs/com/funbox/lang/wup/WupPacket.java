// Stands in for the funbox WUP library (com.funbox.lang.wup): what a WupRequest fills in before it is sent.
package com.funbox.lang.wup;

import com.duowan.taf.jce.JceStruct;

import java.util.LinkedHashMap;

public class WupPacket {
    public String servantName;
    public String funcName;
    /** Assigned by some requests (always null in this tree); not sent. */
    public String token;
    /** When set, the last good reply is kept under this key and served for the cache policies. */
    public String cacheKey;

    final LinkedHashMap<String, JceStruct> values = new LinkedHashMap<String, JceStruct>();

    public void put(String name, JceStruct value) {
        values.put(name, value);
    }
}
