// Stand-in for the share library's WeChat settings (com.bigger.share.config). The stand-in WeChat
// app counts as present when an app id is set. No real post happens (see ShareManager).
package com.bigger.share.config;

public interface WeChatShareConfig {
    int getIconRes();

    String getAppId();
}
