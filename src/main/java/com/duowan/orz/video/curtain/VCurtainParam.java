package com.duowan.orz.video.curtain;

import com.duowan.orz.Orz.VideoProfile;

/**
 * Settings for one curtain player. Only startPosition, enabled, role, shareUrl, description and
 * extra can change after build(); every other field is final.
 */
public class VCurtainParam {
    public enum Mode {
        INDEPENDENT, // 独立播放
        DEPENDENT_LIST, // 列表播放
        PREVIEW // 预览
    }

    public final Mode mode;

    public final long videoId;

    public final int ownerId;

    public final int sourceId;

    public final String videoTitle;

    public int startPosition;

    public boolean enabled;

    public final String coverUrl;

    public final String sessionKey;

    public final int width;

    public final int height;

    public final int lineCount;

    public final int speed;

    /**
     * In DanmakuController, a value of 1 makes a posted danmaku a plain comment. Any other value
     * makes it a favored one. The value is also passed to VideoType.fromValue.
     */
    public final int curtainType; // video type值

    /**
     * Kept private behind getRole/setRole. DanmakuController sends it with each posted danmaku and
     * picks the danmaku color from it.
     */
    private int role;

    public String shareUrl; // 分享链接

    public String description;

    public String extra;

    /**
     * Private, so instances come only from Builder.build() or fromProfile().
     */
    private VCurtainParam(Mode mode, long videoId, int ownerId, int sourceId, String videoTitle,
                          int startPosition, boolean enabled, String coverUrl, String sessionKey,
                          int width, int height, int lineCount, int speed, int curtainType, int role,
                          String shareUrl, String description, String extra) {
        this.mode = mode;
        this.videoId = videoId;
        this.ownerId = ownerId;
        this.sourceId = sourceId;
        this.videoTitle = videoTitle;
        this.startPosition = startPosition;
        this.enabled = enabled;
        this.coverUrl = coverUrl;
        this.sessionKey = sessionKey;
        this.width = width;
        this.height = height;
        this.lineCount = lineCount;
        this.speed = speed;
        this.curtainType = curtainType;
        this.role = role;
        this.shareUrl = shareUrl;
        this.description = description;
        this.extra = extra;
    }

    /**
     * Only mode and videoId are required. Any field left unset is 0, false or null in the result.
     */
    public static class Builder {
        private final Mode mode;

        private final long videoId;

        private int ownerId;

        private int sourceId;

        private String videoTitle;

        private int startPosition;

        private boolean enabled;

        private String coverUrl;

        private String sessionKey;

        private String description;

        private int width;

        private int height;

        private int speed;

        private int lineCount;

        private int curtainType;

        private int role;

        private String extra;

        private String shareUrl;

        public Builder(Mode mode, long videoId) {
            this.mode = mode;
            this.videoId = videoId;
        }

        public Builder setOwnerId(int ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        public Builder setSourceId(int sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        public Builder setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public Builder setLineCount(int lineCount) {
            this.lineCount = lineCount;
            return this;
        }

        public Builder setCurtainType(int curtainType) {
            this.curtainType = curtainType;
            return this;
        }

        public Builder setRole(int role) {
            this.role = role;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        /**
         * Can be called more than once. Each call returns a new instance holding the builder's
         * current values.
         */
        public VCurtainParam build() {
            return new VCurtainParam(mode, videoId, ownerId, sourceId, videoTitle, startPosition,
                    enabled, coverUrl, sessionKey, width, height, lineCount, speed, curtainType, role,
                    shareUrl, description, extra);
        }
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Both profile and profile.base must be non-null, or this throws a NullPointerException.
     * Fields are filled as the list fills them (coverUrl is the video URL, extra the cover
     * image). Speed is never set here, so it is always 0 on the result.
     */
    public static VCurtainParam fromProfile(Mode mode, VideoProfile profile) {
        VCurtainParam.Builder builder = new VCurtainParam.Builder(mode, profile.base.oid);
        builder.setOwnerId(profile.deliverTime)
                .setCoverUrl(profile.base.sourceUrl)
                .setVideoTitle(profile.base.title)
                .setStartPosition(profile.base.commentNum)
                .setEnabled(profile.orz)
                .setSourceId(profile.deliverSrc)
                .setSessionKey(profile.base.playPicUrl)
                .setExtra(profile.base.coverUrl)
                .setWidth(profile.base.width)
                .setHeight(profile.base.height)
                .setLineCount(profile.base.duration)
                .setCurtainType(profile.base.videoType)
                .setRole(profile.team)
                .setShareUrl(profile.blueTeamName)
                .setDescription(profile.yellowTeamName);
        return builder.build();
    }
}
