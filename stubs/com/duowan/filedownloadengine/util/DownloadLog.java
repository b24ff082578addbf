// Stands in for the download SDK's DownloadLog (debug log, off unless enabled).
package com.duowan.filedownloadengine.util;

import android.util.Log;

public class DownloadLog {
    public static boolean enabled = false;

    public static void log(Class<?> cls, String msg) {
        if (enabled) {
            Log.d(cls.getSimpleName(), msg);
        }
    }
}
