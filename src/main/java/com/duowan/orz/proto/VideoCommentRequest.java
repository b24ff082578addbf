/*
 * Fetches one page of a video's comments. buildRequest sends the caller's id, the video id as oid
 * and a paging cursor under "tReq". A non-negative result decodes "tRsp" into a VideoCommentRsp,
 * and any other gives null.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.VideoCommentReq;
import com.duowan.orz.Orz.VideoCommentRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class VideoCommentRequest extends OrzRequest {
    /*
     * 视频id
     */
    public long videoId = 0;

    /*
     * 当前最后一条评论id
     */
    public long lastCommentId = -1;

    private String cacheKey;

    /**
     * Both field initializers are replaced here, so the -1 default on lastCommentId takes effect
     * only when the caller passes -1.
     */
    public VideoCommentRequest(long videoId, long lastCommentId) {
        this.videoId = videoId;
        this.lastCommentId = lastCommentId;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getVideoComment";
        packet.cacheKey = cacheKey;
        VideoCommentReq req = new VideoCommentReq();
        req.userId = getUserId();
        req.oid = videoId;
        // The cursor is held in lastCommentId but goes into the request's nextId field.
        req.nextId = lastCommentId;
        packet.put("tReq", req);
    }

    protected VideoCommentRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new VideoCommentRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
