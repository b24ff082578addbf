package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.PostCommentReq;
import com.duowan.orz.Orz.PostCommentRsp;
import com.duowan.orz.event.PostCommentEvent;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a comment. externalUrl is not a constructor argument, so it must be assigned before
 * buildRequest runs or it is sent as null.
 */
public class PostCommentRequest extends OrzRequest {
    /*
     * 视频id
     */
    public long videoId = 0;
    /**
     * 评论所带视频的外链, sent as externalUrl
     */
    public String externalUrl;
    /*
     * 视频的投递时间, sent as deliverTime
     */
    public int deliverTime = 0;
    /*
     * 视频的投递来源, sent as deliverSrc
     */
    public int deliverSrc = 0;
    /*
     * 弹幕发射时间, sent as fireTime
     */
    public long fireTime = 0;
    /*
     * 评论内容
     */
    public CommentContent content = null;
    /*
     * 父节点评论id
     */
    public long parentId = 0;
    /*
     * 回复给哪个人, sent as replyToUid
     */
    public long replyToUid = 0;
    /*
     * 回复的具体评论的id
     */
    public long replyToCommentId = 0;
    private String cacheKey;

    /**
     * The last argument, replyToCommentId, is sent as replyToCommentId.
     */
    public PostCommentRequest(long videoId, int deliverTime, int deliverSrc, long fireTime, CommentContent content, long parentId, long replyToUid, long replyToCommentId) {
        this.videoId = videoId;
        this.deliverTime = deliverTime;
        this.deliverSrc = deliverSrc;
        this.fireTime = fireTime;
        this.content = content;
        this.parentId = parentId;
        this.replyToUid = replyToUid;
        this.replyToCommentId = replyToCommentId;
    }

    /**
     * Only a successful reply that carries a comment produces a PostCommentEvent, built from
     * videoId, parentId and the comment's commentType. A -601 result returns the decoded body with no
     * event, and other negative codes return null.
     */
    protected PostCommentRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            PostCommentRsp response = packet.getByClass("tRsp", new PostCommentRsp());
            if (response != null && response.comment != null) {
                EventBus.getDefault().post(new PostCommentEvent(videoId, parentId, response.comment.commentType));
            }
            return response;
        } else if (result == -601) {
            return packet.getByClass("tRsp", new PostCommentRsp());
        }
        return null;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "postComment";
        packet.cacheKey = cacheKey;
        PostCommentReq req = new PostCommentReq();
        req.userId = getUserId();
        req.oid = videoId;
        req.deliverSrc = deliverSrc;
        req.deliverTime = deliverTime;
        req.content = content;
        req.parentCommentId = parentId;
        req.replyToUid = replyToUid;
        req.replyToCommentId = replyToCommentId;
        req.fireTime = fireTime;
        req.externalUrl = externalUrl;
        packet.put("tReq", req);
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
