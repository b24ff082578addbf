/*
 * Reports that a video was shared. buildRequest places the caller's id, the video id as oid, the
 * share target and the delivery time and source in a UserVideoShareInfo under "tInfo".
 * parseResponse discards the reply.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.UserVideoShareInfo;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class InformVideoSharedRequest extends OrzRequest {
    /**
     * 视频id
     */
    private long videoId;
    /**
     * 分享到的平台
     */
    private int shareTarget;
    /**
     * 视频的投递时间
     */
    private int deliverTime;
    /**
     * 视频的投递来源
     */
    private int deliverSource;

    /**
     * The three ints go to UserVideoShareInfo's fields of the same names.
     */
    public InformVideoSharedRequest(long videoId, int shareTarget, int deliverTime, int deliverSource) {
        this.videoId = videoId;
        this.shareTarget = shareTarget;
        this.deliverTime = deliverTime;
        this.deliverSource = deliverSource;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "informVideoShared";
        UserVideoShareInfo info = new UserVideoShareInfo();
        info.userId = getUserId();
        info.oid = videoId;
        info.deliverTime = deliverTime;
        info.shareTarget = shareTarget;
        info.deliverSource = deliverSource;
        // This request, like the other report requests, puts its payload under "tInfo", not
        // "tReq".
        packet.put("tInfo", info);
    }

    /**
     * Returns null for every result code, success included.
     */
    protected Void parseResponse(DataFrom from, int result, UniPacket packet) {
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
