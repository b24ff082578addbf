// Stands in for com.duowan.common.utils.BasePrefs (Duowan common library): the SharedPreferences files app prefs classes extend.
package com.duowan.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefs {

    /** Data kept per account (the subclass keys it by uid). */
    protected static SharedPreferences accountPrefs;
    /** App-wide flags and values. */
    protected static SharedPreferences commonPrefs;

    public static void init(Context context) {
        accountPrefs = context.getSharedPreferences("account_prefs", Context.MODE_PRIVATE);
        commonPrefs = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
    }
}
