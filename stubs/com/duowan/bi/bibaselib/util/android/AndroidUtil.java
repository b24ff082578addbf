// Stands in for com.duowan.bi.bibaselib.util.android.AndroidUtil (Duowan "bi" base library): what kind of phone this is.
package com.duowan.bi.bibaselib.util.android;

import android.os.Build;

public class AndroidUtil {

    public enum PhoneType {
        XIAOMI, OTHER
    }

    /** XIAOMI when the maker is Xiaomi, by Build.MANUFACTURER. */
    public static PhoneType getPhoneType() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? PhoneType.XIAOMI : PhoneType.OTHER;
    }
}
