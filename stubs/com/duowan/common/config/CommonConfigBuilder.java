// Stands in for com.duowan.common.config.CommonConfigBuilder (Duowan common library): builds the CommonConfig.
package com.duowan.common.config;

import android.content.Context;

import com.duowan.common.CommonConfig;
import com.duowan.common.app.AppInfoProvider;

public class CommonConfigBuilder {

    private Context context;
    private AppInfoProvider appInfo;

    public static CommonConfigBuilder create() {
        return new CommonConfigBuilder();
    }

    public CommonConfigBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public CommonConfigBuilder appInfo(AppInfoProvider appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public CommonConfig build() {
        return new CommonConfig(context, appInfo);
    }
}
