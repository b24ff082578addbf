// Stands in for the upload SDK's TaskIdGenerator: an id for one file upload from a time and a name.
package com.duowan.fileuploadengine.util;

public class TaskIdGenerator {

    public static int generate(long time, String name) {
        return (time + "/" + name).hashCode();
    }
}
