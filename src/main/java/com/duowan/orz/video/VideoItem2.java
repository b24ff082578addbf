/*
 * Turns a VideoProfile into a list row model. The constructor precomputes display texts for plays,
 * duration, favors, shares and comments, and picks up to two comments to preview. Most getters
 * read straight through to the profile. The favor, share and comment counts are also copied into
 * public fields that callers may change, but the text fields are not recomputed when they do.
 * CommentItem wraps one previewed comment: its text, up to three images or its first video. For a
 * video comment it can build a VCurtainParam.
 */
package com.duowan.orz.video;

import android.text.TextUtils;

import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.CommentVideoInfo;
import com.duowan.orz.Orz.PKHotComment;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.video.curtain.VCurtainParam;

import java.util.ArrayList;
import java.util.List;

public class VideoItem2 {
    private VideoProfile profile;
    /**
     * Starts from profile.orz; setFavored changes only this field, not the profile.
     */
    private boolean favored;
    private boolean sticked;
    public boolean selected;

    /**
     * These public counts begin equal to the profile values. getFavorNum and getShareNum still
     * return the profile's originals after these fields change.
     */
    public int favorCount;
    public String favorCountText;

    public int shareCount;
    public String shareCountText;

    public String playCountText;

    public int commentCount;
    public String commentCountText;

    public String durationText;

    /**
     * Null when the profile has neither PK hot comments nor ordinary comments. It holds at most
     * two items, and it is empty when the PK list has no team 1 or team 2 entry.
     */
    public List<CommentItem> hotComments;

    public String getCoverUrl() {
        return profile.base.coverUrl;
    }

    public String getAuthorAvatarUrl() {
        return profile.iconUrl;
    }


    public String getAuthorName() {
        return profile.author;
    }

    public boolean isSticked() {
        return sticked;
    }

    public String getTitle() {
        return profile.base.title;
    }

    public String getVideoUrl() {
        return profile.base.sourceUrl;
    }

    public int getShareNum() {
        return profile.base.shareNum;
    }

    public int getFavorNum() {
        return profile.base.favorNum;
    }

    public int getDuration() {
        return profile.base.duration;
    }

    public int getDeliverSrc() {
        return profile.deliverSrc;
    }

    public int getWidth() {
        return profile.base.width;
    }

    public int getHeight() {
        return profile.base.height;
    }

    public boolean isFavored() {
        return favored;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    public long getVideoId() {
        return profile.base.oid;
    }

    public long getAuthorUid() {
        return profile.base.uid;
    }

    public int getDeliverTime() {
        return profile.deliverTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getVideoType() {
        return profile.base.videoType;
    }

    public String getBlueTeamName() {
        return profile.blueTeamName;
    }

    public String getYellowTeamName() {
        return profile.yellowTeamName;
    }

    public String getPlayPicUrl() {
        return profile.base.playPicUrl;
    }

    /**
     * The profile must have a non-null base. sticked is kept for isSticked, which marks a row
     * pinned at the top of the list.
     */
    public VideoItem2(VideoProfile profile, boolean sticked) {
        // Reads the parameter directly, because this.profile is not yet assigned here. A view
        // count of 0 or less gives an empty string, so no suffix is added; 30,000 gives 3万次播放.
        playCountText = PlayerDisplayUtils.getInstance().formatCount(profile.base.viewNum);
        if (!TextUtils.isEmpty(playCountText)) {
            playCountText = playCountText + "次播放";
        }
        this.sticked = sticked;
        // Must be assigned before getFavorNum, getShareNum and getCommentCount are called below,
        // because they read this.profile.
        this.profile = profile;
        // Duration is in seconds: 75 gives 01:15.
        durationText = PlayerDisplayUtils.getInstance().formatSeconds(profile.base.duration);
        favorCountText = PlayerDisplayUtils.getInstance().formatCount(getFavorNum());
        favored = profile.orz;
        // A count of 0 or less formats as empty, so a fixed label is shown instead of a number.
        if (TextUtils.isEmpty(favorCountText)) {
            favorCountText = "跪了";
        }
        shareCountText = PlayerDisplayUtils.getInstance().formatCount(getShareNum());
        if (TextUtils.isEmpty(shareCountText)) {
            shareCountText = "分享";
        }
        favorCount = profile.base.favorNum;
        shareCount = profile.base.shareNum;
        commentCount = this.profile.base.commentNum;
        commentCountText = PlayerDisplayUtils.getInstance().formatCount(getCommentCount());
        if (TextUtils.isEmpty(commentCountText)) {
            commentCountText = "嗨评";
        }

        // PK hot comments take precedence; ordinary comments are used only in the else branch.
        if (!CollectionUtils.isEmpty(profile.pkHotComments)) {
            hotComments = new ArrayList<>();

            // The team 1 entry is added before the team 2 entry, so a list ordered [team 2, team
            // 1] still yields team 1 first.
            PKHotComment redComment = findHotComment(1, profile.pkHotComments);
            if (redComment != null) {
                // The CommentItem constructor reads comment.content, so the wrapped comment must
                // be non-null.
                hotComments.add(new CommentItem(redComment.comment, redComment.team, redComment.commentAmount));
            }
            // Team 2 is searched unless the only entry has already been taken as team 1.
            if (redComment == null || profile.pkHotComments.size() > 1) {
                PKHotComment blueComment = findHotComment(2, profile.pkHotComments);
                if (blueComment != null) {
                    hotComments.add(new CommentItem(blueComment.comment, blueComment.team, blueComment.commentAmount));
                }
            }
        } else if (!CollectionUtils.isEmpty(profile.comments)) {
            // Takes at most the first two ordinary comments, in list order, with team and
            // teamCommentAmount both 0.
            hotComments = new ArrayList<>();

            Comment first = profile.comments.get(0);
            hotComments.add(new CommentItem(first, 0, 0));
            if (profile.comments.size() > 1) {
                Comment second = profile.comments.get(1);
                hotComments.add(new CommentItem(second, 0, 0));
            }
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty input, so callers must null-check.
     * Every item is built with sticked false.
     */
    public static List<VideoItem2> fromProfiles(List<VideoProfile> profiles) {
        if (profiles == null || profiles.isEmpty()) {
            return null;
        }
        List<VideoItem2> items = new ArrayList<>();
        for(int i = 0; i < profiles.size(); ++i) {
            items.add(new VideoItem2(profiles.get(i), false));
        }
        return items;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Linear scan in which the first entry with the given team wins; later entries for the same
     * team are ignored.
     */
    private PKHotComment findHotComment(int team, ArrayList<PKHotComment> pkHotComments) {
        for (PKHotComment hotComment : pkHotComments) {
            if (hotComment.team == team) {
                return hotComment;
            }
        }
        return null;
    }

    /**
     * Display model for one comment. The team and comment amount of a PK comment are kept in team
     * and teamCommentAmount, read back through getTeam and getTeamCommentAmount.
     */
    public static class CommentItem {
        private Comment comment;
        private int deliverTime;
        private int deliverSrc;
        /**
         * Is 0 for ordinary comments and the PK team for hot comments; createCurtainParam passes
         * it on as the role.
         */
        private final int team;
        private int teamCommentAmount;
        private String contentText;
        private List<String> images;
        private int contentType;
        private VideoBase video;
        private boolean favored;

        /**
         * comment must be non-null, since its content is read below.
         */
        public CommentItem(Comment comment, int team, int teamCommentAmount) {
            this.comment = comment;
            this.team = team;
            this.teamCommentAmount = teamCommentAmount;

            CommentContent content = comment.content;
            if (content != null) {
                contentType = content.type;
                contentText = comment.content.msg;
                // Type 2 keeps images and type 3 keeps a video; for any other type only
                // contentText is set, and images stays null.
                if (contentType == 2) {
                    if (content.images != null && !content.images.isEmpty()) {
                        // A list of five images keeps the first three. subList returns a view
                        // backed by content.images, not a copy.
                        if (content.images.size() > 2) {
                            images = content.images.subList(0, 3);
                        } else {
                            images = content.images;
                        }
                    }
                } else if (contentType == 3) {
                    if (content.videos != null && !content.videos.isEmpty()) {
                        // Only the first video is used. favored is true for any nonzero isOrz.
                        CommentVideoInfo info = content.videos.get(0);
                        favored = info.isOrz != 0;
                        // If info.base is null, video stays null and every video getter falls back
                        // to 0 or an empty string.
                        if (info.base != null) {
                            video = info.base;
                        }
                    }
                }
            }
        }

        public int getContentType() {
            return contentType;
        }

        public String getUserName() {
            return comment != null ? comment.nickName : "";
        }

        public long getUserId() {
            return comment != null ? comment.uid : 0;
        }

        public String getContentText() {
            return contentText;
        }

        public List<String> getImages() {
            return images;
        }

        public int getDeliverTime() {
            return deliverTime;
        }

        public int getDeliverSrc() {
            return deliverSrc;
        }

        public boolean isFavored() {
            return favored;
        }

        public long getVideoId() {
            return video != null ? video.oid : 0;
        }

        public String getVideoTitle() {
            return video != null ? video.title : "";
        }

        public int getCommentNum() {
            return video != null ? video.commentNum : 0;
        }

        public String getVideoUrl() {
            return video != null ? video.sourceUrl : "";
        }

        public String getCoverUrl() {
            return video != null ? video.coverUrl : "";
        }

        public String getPlayPicUrl() {
            return video != null ? video.playPicUrl : "";
        }

        public int getVideoWidth() {
            return video != null ? video.width : 0;
        }

        public int getVideoHeight() {
            return video != null ? video.height : 0;
        }

        public int getVideoType() {
            return video != null ? video.videoType : 0;
        }

        public int getTeam() {
            return team;
        }

        public int getTeamCommentAmount() {
            return teamCommentAmount;
        }

        /**
         * Returns null unless contentType is 3. deliverTime and deliverSrc are passed from this
         * item's own fields, and the team is passed as the role.
         */
        public VCurtainParam createCurtainParam() {
            VCurtainParam param = null;
            if (contentType == 3) {
                VCurtainParam.Builder builder = new VCurtainParam.Builder(VCurtainParam.Mode.DEPENDENT_LIST, getVideoId());
                builder.setDeliverTime(getDeliverTime())
                        .setDeliverSrc(getDeliverSrc())
                        .setVideoTitle(getVideoTitle())
                        .setCommentCount(getCommentNum())
                        .setFavored(isFavored())
                        .setVideoUrl(getVideoUrl())
                        .setCoverUrl(getCoverUrl())
                        .setPlayPicUrl(getPlayPicUrl())
                        .setWidth(getVideoWidth())
                        .setHeight(getVideoHeight())
                        .setVideoType(getVideoType())
                        .setRole(getTeam());
                param = builder.build();
            }
            return param;
        }
    }
}
