// Stands in for the download SDK's util.DownloadTaskHelper: task ids and default file paths from URLs.
package com.duowan.filedownloadengine.util;

import java.io.File;

import okio.ByteString;

public class DownloadTaskHelper {

    /**
     * One id per (url, path) pair.
     */
    public static int generateId(String url, String path) {
        return md5(url + path).hashCode();
    }

    /**
     * The file for url in the default save folder, named by the URL's MD5.
     */
    public static String generateFilePath(String url) {
        return com.duowan.filedownloadengine.core.DownloadTaskHelper.getDefaultSavePath() + File.separator + md5(url);
    }

    private static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
