package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.UserVideoShareInfo;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.RequestParams;

public class InformVideoSharedRequest extends OrzRequest {
    /**
     * 视频id
     */
    private long videoId;
    /**
     * 分享渠道
     * 0 视频列表
     * 1 视频详情
     */
    private int shareType;
    /**
     * 分享渠道 0 其他 1 微信 2 朋友圈 3 微博 4 QQ 5 QQ空间
     */
    private int shareChannel;
    /**
     * 点击分享的目标
     * 0 兜兜 1 直接分享
     */
    private int shareTarget;

    /**
     * shareType, shareChannel and shareTarget are plain ints with no range check. Arguments passed
     * in the wrong order therefore compile and are sent unnoticed.
     */
    public InformVideoSharedRequest(long videoId, int shareType, int shareChannel, int shareTarget) {
        this.videoId = videoId;
        this.shareType = shareType;
        this.shareChannel = shareChannel;
        this.shareTarget = shareTarget;
    }

    @Override
    public void buildRequest(RequestParams packet) {
        packet.funcName = "informVideoShared";
        UserVideoShareInfo info = new UserVideoShareInfo();
        info.userId = getUserId();
        info.videoId = videoId;
        info.shareChannel = shareChannel;
        info.shareType = shareType;
        info.shareTarget = shareTarget;
        packet.put("tInfo", info);
    }

    /**
     * The reply is not decoded, and null is returned for every result.
     */
    protected Void parseResponse(DataFrom from, int result, UniPacket packet) {
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
