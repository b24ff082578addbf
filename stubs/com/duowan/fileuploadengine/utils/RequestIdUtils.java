// Stands in for the upload SDK's older RequestIdUtils: an id for one file upload from a time and a name.
package com.duowan.fileuploadengine.utils;

import com.duowan.fileuploadengine.util.TaskIdGenerator;

public class RequestIdUtils {

    public static int generate(long time, String clientId) {
        return TaskIdGenerator.generate(time, clientId);
    }
}
