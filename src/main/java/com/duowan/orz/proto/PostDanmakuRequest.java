package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.PostDanmakuReq;
import com.duowan.orz.Orz.PostDanmakuRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.RequestParams;

public class PostDanmakuRequest extends OrzRequest {
    /*
     * 视频id
     */
    public long videoId = 0;
    /*
     * 弹幕类型 0:用户主动弹幕(不带时间戳) 1:用户主动弹幕(带时间戳)
     */
    public int type = 0;
    /*
     * 弹幕所处的平台 0:移动端弹幕 1:其他端弹幕
     */
    public int danmakuType = 0;
    /*
     * 弹幕所处的视频进度(与视频sec时长一致 无则为0)
     */
    public long timeOffset = 0;
    /*
     * 弹幕内容
     */
    public CommentContent content;
    /**
     * 弹幕的颜色，前8位依次是 alpha red green blue
     */
    private int color;

    private String cacheKey;

    /**
     * type and danmakuType are adjacent ints, and videoId and timeOffset are both longs. Arguments
     * passed in the wrong order therefore compile unnoticed.
     */
    public PostDanmakuRequest(long videoId, int type, int danmakuType, long timeOffset, CommentContent content, int color) {
        this.videoId = videoId;
        this.type = type;
        this.danmakuType = danmakuType;
        this.timeOffset = timeOffset;
        this.content = content;
        this.color = color;
    }

    @Override
    public void buildRequest(RequestParams packet) {
        packet.funcName = "postDanmaku";
        packet.cacheKey = cacheKey;
        PostDanmakuReq req = new PostDanmakuReq();
        req.userId = getUserId();
        req.videoId = videoId;
        req.danmakuType = danmakuType;
        req.type = type;
        req.timeOffset = timeOffset;
        req.content = content;
        // color goes out as the raw int. With alpha in the top byte, an opaque color such as
        // 0xFFFF0000 is a negative int, so negative values are expected.
        req.color = color;
        packet.put("tReq", req);
    }

    /**
     * Negative results return null.
     */
    protected PostDanmakuRsp parseResponse(DataFrom from, int result, UniPacket packet) {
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
