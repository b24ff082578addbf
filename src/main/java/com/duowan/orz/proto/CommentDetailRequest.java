/*
 * Builds a getCommentDetail call and decodes its reply. buildRequest copies the caller's id, the
 * video id as oid, the root comment id as parentCommentId, the comment to locate and the paging
 * cursor into a CommentDetailReq under "tReq". handleResponse passes the framework's result code
 * on to parseResponse.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.CommentDetailReq;
import com.duowan.orz.Orz.CommentDetailRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

/**
 * Fetches a root comment and one page of its replies. The four ids are sent exactly as given, and
 * parseResponse decides which result codes still produce a body.
 */
public class CommentDetailRequest extends OrzRequest {
    /**
     * 视频id
     */
    public long videoId = 0;
    /**
     * 评论id
     */
    public long commentId = 0;
    /**
     * 需要定位的评论id
     */
    public long autoCommentId = -1;
    /**
     * 分页游标, 首页为-1
     */
    public long nextId = -1;
    private String cacheKey;

    /**
     * This is the only constructor, so the field initializers above are always replaced by these
     * arguments.
     */
    public CommentDetailRequest(long videoId, long commentId, long autoCommentId, long nextId) {
        this.videoId = videoId;
        this.commentId = commentId;
        this.autoCommentId = autoCommentId;
        this.nextId = nextId;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getCommentDetail";
        packet.cacheKey = cacheKey;
        CommentDetailReq req = new CommentDetailReq();
        req.userId = getUserId();
        req.oid = videoId;
        req.parentCommentId = commentId;
        req.autoCommentId = autoCommentId;
        req.nextId = nextId;
        packet.put("tReq", req);
    }

    protected CommentDetailRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new CommentDetailRsp());
        } else if (result == -601) {
            return packet.getByClass("tRsp", new CommentDetailRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
