// Stands in for com.duowan.common.CommonSdk (Duowan common library): installs the app's common configuration.
package com.duowan.common;

public class CommonSdk {

    public static void init(CommonConfig config) {
        CommonConfig.setInstance(config);
    }
}
