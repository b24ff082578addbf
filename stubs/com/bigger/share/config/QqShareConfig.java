// Stand-in for the share library's QQ settings (com.bigger.share.config). The stand-in QQ app
// counts as present when an app id is set. No real post happens (see ShareManager).
package com.bigger.share.config;

public interface QqShareConfig {
    String getAppId();

    String getTargetUrl();

    String getAppName();
}
