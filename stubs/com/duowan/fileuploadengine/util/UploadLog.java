// Stands in for the upload SDK's UploadLog (debug log).
package com.duowan.fileuploadengine.util;

import android.util.Log;

public class UploadLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
