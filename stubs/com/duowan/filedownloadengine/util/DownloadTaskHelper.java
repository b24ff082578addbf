// Stands in for the download SDK's util.DownloadTaskHelper: task ids and default file paths from URLs.
package com.duowan.filedownloadengine.util;

import java.io.File;
import java.security.MessageDigest;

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
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
