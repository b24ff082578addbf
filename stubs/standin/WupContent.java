// Stand-in for the app's WUP backend, part two (see WupBackend): comments and replies, danmaku,
// favours and the notifications they leave for the owners of the videos and comments concerned.
// Runs under WupBackend's lock, on its state.
package standin;

import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.CommentDetailReq;
import com.duowan.orz.Orz.CommentDetailRsp;
import com.duowan.orz.Orz.DanmakuInfo;
import com.duowan.orz.Orz.DanmakuListReq;
import com.duowan.orz.Orz.DanmakuListRsp;
import com.duowan.orz.Orz.NoticeComment;
import com.duowan.orz.Orz.NoticeVideo;
import com.duowan.orz.Orz.Notification;
import com.duowan.orz.Orz.NotificationAmountReq;
import com.duowan.orz.Orz.NotificationAmountRsp;
import com.duowan.orz.Orz.NotificationListReq;
import com.duowan.orz.Orz.NotificationListRsp;
import com.duowan.orz.Orz.PostCommentReq;
import com.duowan.orz.Orz.PostCommentRsp;
import com.duowan.orz.Orz.PostDanmakuReq;
import com.duowan.orz.Orz.PostDanmakuRsp;
import com.duowan.orz.Orz.PostFavorReq;
import com.duowan.orz.Orz.PostFavorRsp;
import com.duowan.orz.Orz.RemoveCommentReq;
import com.duowan.orz.Orz.RemoveCommentRsp;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.danmaku.DanmakuColor;
import com.duowan.orz.Orz.VideoCommentReq;
import com.duowan.orz.Orz.VideoCommentRsp;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.taf.jce.JceStruct;

import standin.WupBackend.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

class WupContent {

    /**
     * Notification types, as the app's notice rows show them: 1 and 4 (favours on your comment and
     * on your video) carry the favour badge; 2 (a reply to you) offers a reply; 3 is a comment on your
     * video. Types 1 to 3 carry a NoticeComment, 4 a NoticeVideo.
     */
    static final int NOTICE_COMMENT_FAVOR = 1, NOTICE_REPLY = 2, NOTICE_COMMENT = 3, NOTICE_VIDEO_FAVOR = 4;
    /** Replies shown under each comment of a video's comment list. */
    static final int REPLY_PREVIEW = 3;
    static final int HOT_COMMENTS = 3;

    private final WupBackend b;

    WupContent(WupBackend backend) {
        this.b = backend;
    }

    private Comment comment(long commentId) {
        for (Comment comment : b.comments) {
            if (comment.commentId == commentId) {
                return comment;
            }
        }
        return null;
    }

    /** Replies to a comment, oldest first. */
    private List<Comment> replies(long commentId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment comment : b.comments) {
            if (comment.parentCommentId == commentId) {
                list.add(comment);
            }
        }
        return list;
    }

    /** A video's comments (not replies), newest first. */
    private List<Comment> roots(long oid) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment comment : b.comments) {
            if (comment.oid == oid && comment.parentCommentId == 0) {
                list.add(comment);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** A copy as viewer sees it: the author's current name, viewer's favour, the reply count. */
    private Comment listed(Comment comment, long viewer) {
        Comment copy = (Comment) comment.clone();
        UserBase author = b.users.get(comment.uid);
        if (author != null) {
            copy.nickName = author.nickName;
            copy.iconUrl = author.iconUrl;
        }
        copy.isOrz = b.favors.contains(viewer + "/c/" + comment.commentId) ? 1 : 0;
        copy.childCommentNum = replies(comment.commentId).size();
        copy.childComments = null;
        return copy;
    }

    private ArrayList<Comment> listed(List<Comment> list, long viewer) {
        ArrayList<Comment> out = new ArrayList<Comment>();
        for (Comment comment : list) {
            out.add(listed(comment, viewer));
        }
        return out;
    }

    /** The most favoured comments of a video (those with at least one favour). */
    ArrayList<Comment> hotComments(long oid, long viewer) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment comment : roots(oid)) {
            if (comment.favorNum > 0) {
                list.add(comment);
            }
        }
        Collections.sort(list, (x, y) -> y.favorNum - x.favorNum);
        ArrayList<Comment> hot = listed(list.subList(0, Math.min(HOT_COMMENTS, list.size())), viewer);
        for (Comment comment : hot) {
            comment.isHotComment = 1;
        }
        return hot;
    }

    private static boolean empty(CommentContent content) {
        return content == null || (WupBackend.empty(content.msg) && (content.images == null || content.images.isEmpty())
                && (content.videos == null || content.videos.isEmpty()));
    }

    /**
     * The refusal of a comment or danmaku on video, checked in turn: the login, the video, the content
     * (emptyMessage); null when it may be posted. say puts the message on rsp.
     */
    private Reply refusePost(UserId userId, VideoProfile video, CommentContent content, String emptyMessage,
                             JceStruct rsp, Consumer<String> say) {
        if (!b.loggedIn(userId)) {
            say.accept("请先登录");
            return new Reply(WupBackend.NOT_LOGGED_IN, rsp);
        }
        if (video == null) {
            say.accept("视频不存在");
            return new Reply(WupBackend.FAILED, rsp);
        }
        if (empty(content)) {
            say.accept(emptyMessage);
            return new Reply(WupBackend.FAILED, rsp);
        }
        return null;
    }

    Reply postComment(PostCommentReq q) {
        PostCommentRsp rsp = new PostCommentRsp();
        VideoProfile video = b.video(q.oid);
        Reply refused = refusePost(q.userId, video, q.content, "评论内容为空", rsp, msg -> rsp.msg = msg);
        if (refused != null) {
            return refused;
        }
        Comment parent = q.parentCommentId > 0 ? comment(q.parentCommentId) : null;
        Comment replyTo = q.replyToCommentId > 0 ? comment(q.replyToCommentId) : null;
        if ((q.parentCommentId > 0 && (parent == null || parent.oid != q.oid)) || (q.replyToCommentId > 0 && replyTo == null)) {
            rsp.msg = "评论不存在";
            return new Reply(WupBackend.FAILED, rsp);
        }
        if (parent != null && parent.parentCommentId > 0) {
            // A reply to a reply goes under the same comment.
            parent = comment(parent.parentCommentId);
        }
        long uid = q.userId.uid;
        UserBase author = b.users.get(uid);
        Comment comment = new Comment();
        comment.commentId = b.newId();
        comment.oid = q.oid;
        comment.commentType = q.content.type;
        comment.postTime = WupBackend.now();
        comment.uid = uid;
        comment.nickName = author == null ? "" : author.nickName;
        comment.iconUrl = author == null ? "" : author.iconUrl;
        comment.content = q.content;
        comment.parentCommentId = parent == null ? 0 : parent.commentId;
        comment.replyToCommentId = replyTo == null ? 0 : replyTo.commentId;
        comment.replyToUid = replyTo != null ? replyTo.uid : q.replyToUid > 0 ? q.replyToUid : parent != null ? parent.uid : 0;
        UserBase replyToUser = b.users.get(comment.replyToUid);
        comment.replyToNickName = replyToUser == null ? "" : replyToUser.nickName;
        b.comments.add(comment);
        video.base.commentNum++;
        if (parent == null) {
            noticeComment(video.base.uid, NOTICE_COMMENT, uid, comment, comment, video);
        } else {
            noticeComment(comment.replyToUid, NOTICE_REPLY, uid, comment, comment, video);
        }
        rsp.msg = "";
        rsp.comment = listed(comment, uid);
        return new Reply(WupBackend.OK, rsp);
    }

    /** A page of a video's comments, newest first, each with its first replies; hot comments on the first page. */
    Reply videoComments(VideoCommentReq q) {
        VideoCommentRsp rsp = new VideoCommentRsp();
        long viewer = WupBackend.uidOf(q.userId);
        if (b.video(q.oid) == null) {
            rsp.msg = "视频不存在";
            return new Reply(WupBackend.FAILED, rsp);
        }
        List<Comment> roots = roots(q.oid);
        int from = 0;
        while (q.nextId > 0 && from < roots.size() && roots.get(from).commentId >= q.nextId) {
            from++;
        }
        List<Comment> page = roots.subList(from, Math.min(from + b.pageSize, roots.size()));
        rsp.msg = "";
        rsp.comments = new ArrayList<Comment>();
        for (Comment comment : page) {
            Comment copy = listed(comment, viewer);
            List<Comment> replies = replies(comment.commentId);
            copy.childComments = listed(replies.subList(0, Math.min(REPLY_PREVIEW, replies.size())), viewer);
            rsp.comments.add(copy);
        }
        rsp.hotComments = from == 0 ? hotComments(q.oid, viewer) : new ArrayList<Comment>();
        rsp.nextId = from + page.size() >= roots.size() ? WupBackend.END : page.get(page.size() - 1).commentId;
        return new Reply(WupBackend.OK, rsp);
    }

    /**
     * A comment and a page of its replies, oldest first; the first page reaches at least down to
     * autoCommentId, the reply the screen scrolls to.
     */
    Reply commentDetail(CommentDetailReq q) {
        CommentDetailRsp rsp = new CommentDetailRsp();
        long viewer = WupBackend.uidOf(q.userId);
        Comment root = comment(q.parentCommentId);
        if (root != null && root.parentCommentId > 0) {
            root = comment(root.parentCommentId);
        }
        if (root == null || root.oid != q.oid) {
            rsp.msg = "评论不存在";
            return new Reply(WupBackend.FAILED, rsp);
        }
        List<Comment> replies = replies(root.commentId);
        int from = 0;
        while (q.nextId > 0 && from < replies.size() && replies.get(from).commentId <= q.nextId) {
            from++;
        }
        int size = b.pageSize;
        for (int i = 0; from == 0 && i < replies.size(); i++) {
            if (replies.get(i).commentId == q.autoCommentId) {
                size = Math.max(size, i + 1);
            }
        }
        List<Comment> page = replies.subList(from, Math.min(from + size, replies.size()));
        rsp.msg = "";
        rsp.parentComment = listed(root, viewer);
        rsp.childComments = listed(page, viewer);
        rsp.nextId = from + page.size() >= replies.size() ? WupBackend.END : page.get(page.size() - 1).commentId;
        return new Reply(WupBackend.OK, rsp);
    }

    /** The author, or the video's owner, removes a comment; a comment takes its replies with it. */
    Reply removeComment(RemoveCommentReq q) {
        RemoveCommentRsp rsp = new RemoveCommentRsp();
        if (!b.loggedIn(q.userId)) {
            rsp.message = "请先登录";
            return new Reply(WupBackend.NOT_LOGGED_IN, rsp);
        }
        Comment comment = comment(q.commentId);
        if (comment == null || comment.oid != q.oid) {
            rsp.message = "评论不存在";
            return new Reply(WupBackend.FAILED, rsp);
        }
        VideoProfile video = b.video(comment.oid);
        if (comment.uid != q.userId.uid && (video == null || video.base.uid != q.userId.uid)) {
            rsp.message = "只能删除自己的评论";
            return new Reply(WupBackend.NOT_ALLOWED, rsp);
        }
        List<Comment> removed = new ArrayList<Comment>();
        removed.add(comment);
        if (comment.parentCommentId == 0 && q.skipRemoveAssociation == 0) {
            removed.addAll(replies(comment.commentId));
        }
        for (Iterator<Comment> it = b.comments.iterator(); it.hasNext(); ) {
            Comment each = it.next();
            for (Comment gone : removed) {
                if (each == gone) {
                    it.remove();
                }
            }
        }
        if (video != null) {
            video.base.commentNum -= removed.size();
        }
        rsp.message = "";
        return new Reply(WupBackend.OK, rsp);
    }

    /** Drops everything hanging on a removed video. */
    void removeAllOf(long oid) {
        for (Iterator<Comment> it = b.comments.iterator(); it.hasNext(); ) {
            if (it.next().oid == oid) {
                it.remove();
            }
        }
        for (Iterator<DanmakuInfo> it = b.danmaku.iterator(); it.hasNext(); ) {
            if (it.next().oid == oid) {
                it.remove();
            }
        }
    }

    Reply postDanmaku(PostDanmakuReq q) {
        PostDanmakuRsp rsp = new PostDanmakuRsp();
        VideoProfile video = b.video(q.oid);
        Reply refused = refusePost(q.userId, video, q.content, "弹幕内容为空", rsp, msg -> rsp.msg = msg);
        if (refused != null) {
            return refused;
        }
        DanmakuInfo item = new DanmakuInfo();
        item.commentId = b.newId();
        item.oid = q.oid;
        item.uid = q.userId.uid;
        item.fireTime = q.fireTime;
        item.content = q.content;
        item.team = q.team;
        if (q.team == 1 || q.team == 2) {
            b.teams.put(q.oid + "/" + q.userId.uid, q.team);
        }
        if (item.content.fontColor == 0) {
            // the colour the app gives its own copy of a sent danmaku: its team's, else white
            item.content.fontColor = (q.team == 1 ? DanmakuColor.COLOR_PARTITION_UP
                    : q.team == 2 ? DanmakuColor.COLOR_PARTITION_DOWN : DanmakuColor.COLOR_0).getValue();
        }
        b.danmaku.add(item);
        video.base.commentNum++;
        rsp.msg = "";
        rsp.danmaku = (DanmakuInfo) item.clone();
        return new Reply(WupBackend.OK, rsp);
    }

    /** All danmaku of a video by fire time. */
    Reply danmakuList(DanmakuListReq q) {
        DanmakuListRsp rsp = new DanmakuListRsp();
        VideoProfile video = b.video(q.oid);
        if (video == null) {
            return new Reply(WupBackend.FAILED, rsp);
        }
        long viewer = WupBackend.uidOf(q.userId);
        rsp.danmaku = new ArrayList<DanmakuInfo>();
        for (DanmakuInfo item : b.danmaku) {
            if (item.oid == q.oid) {
                DanmakuInfo copy = (DanmakuInfo) item.clone();
                copy.isOrz = b.favors.contains(viewer + "/c/" + item.commentId) ? 1 : 0;
                rsp.danmaku.add(copy);
            }
        }
        Collections.sort(rsp.danmaku, (x, y) -> Long.compare(x.fireTime, y.fireTime));
        rsp.livingDuration = video.base.duration;
        rsp.commentNum = video.base.commentNum;
        return new Reply(WupBackend.OK, rsp);
    }

    /** +1 when the favour is new, -1 when one is withdrawn, 0 otherwise: one per user. */
    private int toggle(String key, boolean on) {
        if (on) {
            return b.favors.add(key) ? 1 : 0;
        }
        return b.favors.remove(key) ? -1 : 0;
    }

    /** op 1 favours, 0 withdraws; on a comment or danmaku when commentId > 0, else on the video oid. */
    Reply postFavor(PostFavorReq q) {
        PostFavorRsp rsp = new PostFavorRsp();
        if (!b.loggedIn(q.userId)) {
            rsp.msg = "请先登录";
            return new Reply(WupBackend.NOT_LOGGED_IN, rsp);
        }
        long uid = q.userId.uid;
        if (q.commentId > 0) {
            Comment comment = comment(q.commentId);
            DanmakuInfo item = null;
            for (DanmakuInfo each : b.danmaku) {
                if (each.commentId == q.commentId) {
                    item = each;
                }
            }
            if (comment == null && item == null) {
                rsp.msg = "评论不存在";
                return new Reply(WupBackend.FAILED, rsp);
            }
            int change = toggle(uid + "/c/" + q.commentId, q.op == 1);
            if (comment != null) {
                comment.favorNum += change;
                if (change > 0) {
                    noticeComment(comment.uid, NOTICE_COMMENT_FAVOR, uid, comment, null, b.video(comment.oid));
                }
            } else {
                item.favorNum += change;
            }
        } else {
            VideoProfile video = b.video(q.oid);
            if (video == null) {
                rsp.msg = "视频不存在";
                return new Reply(WupBackend.FAILED, rsp);
            }
            int change = toggle(uid + "/v/" + q.oid, q.op == 1);
            video.base.favorNum += change;
            if (change > 0) {
                NoticeVideo notice = new NoticeVideo();
                notice.type = NOTICE_VIDEO_FAVOR;
                UserBase from = b.users.get(uid);
                notice.uid = uid;
                notice.nickName = from == null ? "" : from.nickName;
                notice.iconUrl = from == null ? "" : from.iconUrl;
                notice.eventTime = WupBackend.now();
                notice.message = "";
                notice.video = b.listed(video, video.base.uid, WupBackend.SRC_POSTED);
                notice(video.base.uid, NOTICE_VIDEO_FAVOR, uid, notice);
            }
        }
        rsp.msg = "";
        return new Reply(WupBackend.OK, rsp);
    }

    /**
     * A notice about comment to its receiver, from the user who acted; reply is the new comment of a
     * comment or reply notice (null for a favour).
     */
    private void noticeComment(long to, int type, long from, Comment comment, Comment reply, VideoProfile video) {
        NoticeComment notice = new NoticeComment();
        UserBase sender = b.users.get(from);
        notice.uid = from;
        notice.nickName = sender == null ? "" : sender.nickName;
        notice.iconUrl = sender == null ? "" : sender.iconUrl;
        notice.postTime = WupBackend.now();
        notice.message = comment.content == null ? "" : comment.content.msg;
        notice.parentCommentId = comment.parentCommentId;
        notice.commentId = comment.commentId;
        notice.replyCommentId = reply == null ? 0 : reply.replyToCommentId;
        notice.video = video == null ? null : b.listed(video, to, WupBackend.SRC_POSTED);
        notice(to, type, from, notice);
    }

    private void notice(long to, int type, long from, JceStruct data) {
        if (to <= 0 || to == from) {
            return;
        }
        Notification notification = new Notification();
        notification.noticeId = b.newId();
        notification.type = type;
        notification.unread = 1;
        notification.data = data.toByteArray();
        List<Notification> list = b.notices.get(to);
        if (list == null) {
            list = new ArrayList<Notification>();
            b.notices.put(to, list);
        }
        list.add(notification);
    }

    private int unread(long uid) {
        int unread = 0;
        List<Notification> list = b.notices.get(uid);
        for (int i = 0; list != null && i < list.size(); i++) {
            unread += list.get(i).unread;
        }
        return unread;
    }

    /** The user's notices, newest first (only unread ones when onlyUnread is 1); listed ones count as read. */
    Reply noticeList(NotificationListReq q) {
        NotificationListRsp rsp = new NotificationListRsp();
        if (!b.loggedIn(q.userId)) {
            return new Reply(WupBackend.NOT_LOGGED_IN, rsp);
        }
        List<Notification> list = new ArrayList<Notification>();
        List<Notification> all = b.notices.get(q.userId.uid);
        for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
            Notification notification = all.get(i);
            if ((q.nextId <= 0 || notification.noticeId < q.nextId) && (q.onlyUnread != 1 || notification.unread == 1)) {
                list.add(notification);
            }
        }
        List<Notification> page = list.subList(0, Math.min(b.pageSize, list.size()));
        rsp.notifications = new ArrayList<Notification>();
        for (Notification notification : page) {
            rsp.notifications.add((Notification) notification.clone());
            notification.unread = 0;
        }
        rsp.unreadNum = unread(q.userId.uid);
        rsp.nextId = page.size() >= list.size() ? WupBackend.END : page.get(page.size() - 1).noticeId;
        return new Reply(WupBackend.OK, rsp);
    }

    Reply noticeAmount(NotificationAmountReq q) {
        NotificationAmountRsp rsp = new NotificationAmountRsp();
        if (!b.loggedIn(q.userId)) {
            return new Reply(WupBackend.NOT_LOGGED_IN, rsp);
        }
        rsp.amount = unread(q.userId.uid);
        return new Reply(WupBackend.OK, rsp);
    }
}
