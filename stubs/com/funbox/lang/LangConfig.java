// Stands in for com.funbox.lang.LangConfig (funbox base library): debug flag, strict mode and app name.
package com.funbox.lang;

import android.os.StrictMode;

public class LangConfig {

    private static boolean debug;
    private static String appName = "";

    public static void setDebug(boolean on) {
        debug = on;
    }

    /** On: StrictMode reports every violation of the main thread and the VM to the log. */
    public static void setStrictMode(boolean on) {
        if (on) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static String getAppName() {
        return appName;
    }
}
