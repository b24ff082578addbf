// Stands in for the upload SDK's older LogUtils (debug log).
package com.duowan.fileuploadengine.utils;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
