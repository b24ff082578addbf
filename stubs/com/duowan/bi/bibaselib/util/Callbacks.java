// Stands in for com.duowan.bi.bibaselib.util.Callbacks (Duowan "bi" base library): callback types.
package com.duowan.bi.bibaselib.util;

public class Callbacks {

    public interface Callback<P, R> {
        R callback(P param);
    }
}
