/*
 * Posts one danmaku line on a video. buildRequest copies the caller's id, the video id as oid, the
 * delivery time and source, the playback offset, the content and the pk team into a PostDanmakuReq
 * under "tReq". A non-negative result decodes the PostDanmakuRsp and any other result gives null.
 * Unlike PostCommentRequest, it posts no event and gives -601 no special handling.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.PostDanmakuReq;
import com.duowan.orz.Orz.PostDanmakuRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class PostDanmakuRequest extends OrzRequest {
    /*
     * 视频id
     */
    public long videoId = 0;
    /*
     * 视频的投递时间, sent as deliverTime
     */
    public int deliverTime = 0;
    /*
     * 视频的投递来源, sent as deliverSrc
     */
    public int deliverSrc = 0;
    /*
     * 弹幕所处的视频进度(与视频sec时长一致 无则为0)
     */
    public long timeOffset = 0;
    /*
     * 弹幕内容
     */
    public CommentContent content;
    /**
     * pk队伍id, sent as team
     */
    private int team;

    private String cacheKey;

    /**
     * deliverTime and deliverSrc are adjacent ints, and videoId and timeOffset are both longs. Arguments
     * passed in the wrong order therefore compile unnoticed.
     */
    public PostDanmakuRequest(long videoId, int deliverTime, int deliverSrc, long timeOffset, CommentContent content, int team) {
        this.videoId = videoId;
        this.deliverTime = deliverTime;
        this.deliverSrc = deliverSrc;
        this.timeOffset = timeOffset;
        this.content = content;
        // team is private and set only here, unlike the public fields, so it cannot be changed
        // after construction.
        this.team = team;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "postDanmaku";
        packet.cacheKey = cacheKey;
        PostDanmakuReq req = new PostDanmakuReq();
        req.userId = getUserId();
        req.oid = videoId;
        req.deliverSrc = deliverSrc;
        req.deliverTime = deliverTime;
        // The playback offset travels in the fireTime field, the same field name that the comment
        // request uses for its fire time.
        req.fireTime = timeOffset;
        // The content object is passed by reference. Nothing here checks it for null.
        req.content = content;
        req.team = team;
        packet.put("tReq", req);
    }

    protected PostDanmakuRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        // Only the result code is checked here. A successful post returns the decoded body and has
        // no other side effect.
        if (result >= 0) {
            return packet.getByClass("tRsp", new PostDanmakuRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
