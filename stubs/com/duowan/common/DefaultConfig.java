// Stands in for com.duowan.common.DefaultConfig (Duowan common library): defaults used before or without a configuration.
package com.duowan.common;

import com.funbox.lang.AppContext;

public class DefaultConfig {

    /** The name of the app's cache folders: its package name. */
    public static String getRootDirName() {
        return AppContext.getContext().getPackageName();
    }
}
