// Stands in for com.funbox.lang.utils.CommonUtils (funbox base library): the client's user agent.
package com.funbox.lang.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.funbox.lang.AppContext;
import com.funbox.lang.LangConfig;

public class CommonUtils {

    /** "<app name>/<version name> (Android <release>; <model>)", app name as set in LangConfig. */
    public static String getUserAgent() {
        String version = "";
        Context context = AppContext.getContext();
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always found
        }
        return LangConfig.getAppName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
