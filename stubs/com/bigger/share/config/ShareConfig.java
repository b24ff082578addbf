// Stand-in for the share library's ShareConfig (com.bigger.share.config): the per-platform
// settings handed to ShareManager.init. No real post happens (see ShareManager).
package com.bigger.share.config;

import android.content.Context;

public class ShareConfig {
    private Context context;
    private QqShareConfig qq;
    private WeChatShareConfig weChat;
    private WeiboShareConfig weibo;

    public QqShareConfig getQqConfig() {
        return qq;
    }

    public WeChatShareConfig getWeChatConfig() {
        return weChat;
    }

    public WeiboShareConfig getWeiboConfig() {
        return weibo;
    }

    public static class Builder {
        private final ShareConfig config = new ShareConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder context(Context context) {
            config.context = context;
            return this;
        }

        public Builder qq(QqShareConfig qq) {
            config.qq = qq;
            return this;
        }

        public Builder weChat(WeChatShareConfig weChat) {
            config.weChat = weChat;
            return this;
        }

        public Builder weibo(WeiboShareConfig weibo) {
            config.weibo = weibo;
            return this;
        }

        public ShareConfig build() {
            return config;
        }
    }
}
