// Stands in for com.duowan.common.CommonConfig (Duowan common library): the configuration CommonSdk.init installs.
package com.duowan.common;

import android.content.Context;

import com.duowan.common.app.AppInfoProvider;

public class CommonConfig {

    private static volatile CommonConfig instance;

    private final Context context;
    private final AppInfoProvider appInfo;

    public CommonConfig(Context context, AppInfoProvider appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    static void setInstance(CommonConfig config) {
        instance = config;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static CommonConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public AppInfoProvider getAppInfo() {
        return appInfo;
    }

    /** The builder takes no folder name, so the default one applies. */
    public String getRootDirName() {
        return DefaultConfig.getRootDirName();
    }
}
