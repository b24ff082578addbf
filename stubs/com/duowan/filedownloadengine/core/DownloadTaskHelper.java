// Stands in for the download SDK's core.DownloadTaskHelper: the folder downloads are saved to by default.
package com.duowan.filedownloadengine.core;

public class DownloadTaskHelper {
    private static volatile String defaultSavePath;

    public static void setDefaultSavePath(String path) {
        defaultSavePath = path;
    }

    public static String getDefaultSavePath() {
        return defaultSavePath;
    }
}
