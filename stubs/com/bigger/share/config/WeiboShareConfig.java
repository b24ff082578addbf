// Stand-in for the share library's Weibo settings (com.bigger.share.config). The stand-in Weibo
// app counts as present when an app key is set. No real post happens (see ShareManager).
package com.bigger.share.config;

public interface WeiboShareConfig {
    int getIconRes();

    String getAppKey();
}
