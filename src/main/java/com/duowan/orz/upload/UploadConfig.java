/*
 * Supplies the upload endpoint and its query parameters. The URL path depends on whether AppPrefs
 * reports a test environment, and getCommonParams refills three keys in one static map and returns
 * that same map to every caller, so values a caller puts into it stay for later callers.
 */
package com.duowan.orz.upload;

import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class UploadConfig {
    private static final HashMap<String, String> commonParams = new HashMap<>();

    public static String getUploadUrl() {
        if (AppPrefs.isTestEnv()) {
            return ServerConfig.getServerBase() + "/fileupload";
        } else {
            return ServerConfig.getServerBase() + "/orz/fileupload";
        }
    }

    public static Map<String, String> getCommonParams() {
        commonParams.put("ftype", "1");
        commonParams.put("app", "orz");
        commonParams.put("uid", "0");//TODO 需要实时更新
        return commonParams;
    }
}
