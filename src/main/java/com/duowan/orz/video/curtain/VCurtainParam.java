/*
 * Holds the settings for one curtain player: the video's identity and delivery values, its URLs,
 * its size, duration and type, the team names and the viewer's role. Instances come only from
 * Builder. Its constructor takes the two required values, mode and videoId, and its chained
 * setters leave any unset field at the Java default of 0, false or null. fromProfile fills a
 * Builder from a VideoProfile. DanmakuController reads videoId, videoType, deliverTime, deliverSrc
 * and the role when it posts comments and favors.
 */
package com.duowan.orz.video.curtain;

import com.duowan.orz.Orz.VideoProfile;

/**
 * Settings for one curtain player. Only commentCount, favored, role, blueTeamName,
 * yellowTeamName and coverUrl can change after build(); every other field is final.
 */
public class VCurtainParam {
    public enum Mode {
        INDEPENDENT, // 独立播放
        DEPENDENT_LIST, // 列表播放
        PREVIEW // 预览
    }

    public final Mode mode;

    public final long videoId;

    /**
     * Sent along with deliverSrc in every PostDanmakuRequest and PostFavorRequest that
     * DanmakuController builds.
     */
    public final int deliverTime;

    public final int deliverSrc;

    public final String videoTitle;

    public int commentCount;

    public boolean favored;

    public final String videoUrl;

    public final String playPicUrl;

    public final int width;

    public final int height;

    public final int durationSec;

    public final int listItemTop;

    /**
     * In DanmakuController, a value of 1 (PK) makes a posted danmaku a partition comment carrying
     * the role. Any other value makes it a plain own comment. The value is also passed to
     * VideoType.fromValue.
     */
    public final int videoType; // video type值

    /**
     * The only mutable field kept private behind a getter and setter. DanmakuController maps role
     * 1 and role 2 to the two partition colors and passes the role along with each posted comment.
     */
    private int role;

    public String blueTeamName; // 蓝阵营名称

    public String yellowTeamName;

    public String coverUrl;

    /**
     * Private, so Builder is the only way to create an instance. Many neighbouring parameters
     * share a type, such as width and height or the String URLs, so a reordering here or in
     * build() still compiles but silently swaps values.
     */
    private VCurtainParam(Mode mode, long videoId, int deliverTime, int deliverSrc, String videoTitle,
                          int commentCount, boolean favored, String videoUrl, String playPicUrl,
                          int width, int height, int durationSec, int listItemTop, int videoType, int role,
                          String blueTeamName, String yellowTeamName, String coverUrl) {
        this.mode = mode;
        this.videoId = videoId;
        this.deliverTime = deliverTime;
        this.deliverSrc = deliverSrc;
        this.videoTitle = videoTitle;
        this.commentCount = commentCount;
        this.favored = favored;
        this.videoUrl = videoUrl;
        this.playPicUrl = playPicUrl;
        this.width = width;
        this.height = height;
        this.durationSec = durationSec;
        this.listItemTop = listItemTop;
        this.videoType = videoType;
        this.role = role;
        this.blueTeamName = blueTeamName;
        this.yellowTeamName = yellowTeamName;
        this.coverUrl = coverUrl;
    }

    public static class Builder {
        /**
         * mode and videoId are the only final Builder fields; only the constructor sets them, and
         * no setter exists for either.
         */
        private final Mode mode;

        private final long videoId;

        private int deliverTime;

        private int deliverSrc;

        private String videoTitle;

        private int commentCount;

        private boolean favored;

        private String videoUrl;

        private String playPicUrl;

        private String yellowTeamName;

        private int width;

        private int height;

        private int listItemTop;

        private int durationSec;

        private int videoType;

        private int role;

        private String coverUrl;

        private String blueTeamName;

        /**
         * A Builder with nothing but these two values builds a param whose strings are null and
         * whose numbers are 0. videoType 0 makes DanmakuController post plain own comments.
         */
        public Builder(Mode mode, long videoId) {
            this.mode = mode;
            this.videoId = videoId;
        }

        public Builder setDeliverTime(int deliverTime) {
            this.deliverTime = deliverTime;
            return this;
        }

        public Builder setDeliverSrc(int deliverSrc) {
            this.deliverSrc = deliverSrc;
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        public Builder setCommentCount(int commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public Builder setFavored(boolean favored) {
            this.favored = favored;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setPlayPicUrl(String playPicUrl) {
            this.playPicUrl = playPicUrl;
            return this;
        }

        public Builder setYellowTeamName(String yellowTeamName) {
            this.yellowTeamName = yellowTeamName;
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

        public Builder setListItemTop(int listItemTop) {
            this.listItemTop = listItemTop;
            return this;
        }

        public Builder setDurationSec(int durationSec) {
            this.durationSec = durationSec;
            return this;
        }

        public Builder setVideoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public Builder setRole(int role) {
            this.role = role;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder setBlueTeamName(String blueTeamName) {
            this.blueTeamName = blueTeamName;
            return this;
        }

        /**
         * Each call makes a new instance from the Builder's current values, so one Builder can
         * build several params. The String fields are shared references, not copies.
         */
        public VCurtainParam build() {
            return new VCurtainParam(mode, videoId, deliverTime, deliverSrc, videoTitle, commentCount,
                    favored, videoUrl, playPicUrl, width, height, durationSec, listItemTop, videoType, role,
                    blueTeamName, yellowTeamName, coverUrl);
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
     * Fields are filled as the list fills them (videoUrl is the video URL, coverUrl the cover
     * image). listItemTop is never set here, so it is always 0 on the result.
     */
    public static VCurtainParam fromProfile(Mode mode, VideoProfile profile) {
        // Several fields take values under other names: base.oid becomes videoId, base.sourceUrl
        // videoUrl, base.commentNum commentCount, orz favored, base.duration durationSec, and team
        // the role.
        VCurtainParam.Builder builder = new VCurtainParam.Builder(mode, profile.base.oid);
        builder.setDeliverTime(profile.deliverTime)
                .setVideoUrl(profile.base.sourceUrl)
                .setVideoTitle(profile.base.title)
                .setCommentCount(profile.base.commentNum)
                .setFavored(profile.orz)
                .setDeliverSrc(profile.deliverSrc)
                .setPlayPicUrl(profile.base.playPicUrl)
                .setCoverUrl(profile.base.coverUrl)
                .setWidth(profile.base.width)
                .setHeight(profile.base.height)
                .setDurationSec(profile.base.duration)
                .setVideoType(profile.base.videoType)
                .setRole(profile.team)
                .setBlueTeamName(profile.blueTeamName)
                .setYellowTeamName(profile.yellowTeamName);
        return builder.build();
    }
}
