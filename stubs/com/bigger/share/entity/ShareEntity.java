// Stand-in for the share library's ShareEntity (com.bigger.share.entity): what is handed to the
// target app. appTarget 1 = QQ (qqTarget 2 friend, 1 QZone), 2 = WeChat (weixinTarget 0 friend,
// 1 moments), 3 = Weibo. No real post happens (see ShareManager).
package com.bigger.share.entity;

import java.io.File;

public class ShareEntity {
    private int appTarget;
    private int weixinTarget;
    private int qqTarget;
    private int contentType;
    private String url;
    private String title;
    private String summary;
    private String imageUrl;
    private File imageFile;

    public int getAppTarget() {
        return appTarget;
    }

    public int getWeixinTarget() {
        return weixinTarget;
    }

    public int getQqTarget() {
        return qqTarget;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public File getImageFile() {
        return imageFile;
    }

    public static class Builder {
        private final ShareEntity entity = new ShareEntity();

        public Builder setAppTarget(int appTarget) {
            entity.appTarget = appTarget;
            return this;
        }

        public Builder setWeixinTarget(int weixinTarget) {
            entity.weixinTarget = weixinTarget;
            return this;
        }

        public Builder setQqTarget(int qqTarget) {
            entity.qqTarget = qqTarget;
            return this;
        }

        public Builder setContentType(int contentType) {
            entity.contentType = contentType;
            return this;
        }

        public Builder setUrl(String url) {
            entity.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            entity.title = title;
            return this;
        }

        public Builder setSummary(String summary) {
            entity.summary = summary;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            entity.imageUrl = imageUrl;
            return this;
        }

        public Builder setImageFile(File imageFile) {
            entity.imageFile = imageFile;
            return this;
        }

        public ShareEntity build() {
            return entity;
        }
    }
}
