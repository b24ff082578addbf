/*
 * Reports a failed playback for one video. The caller's id, the video id as oid, the failing
 * address and the reason go into a UserVideoErrorInfo under "tInfo". parseResponse returns null
 * for any result, so callers get no outcome back.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.UserVideoErrorInfo;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

/**
 * Reports a playback error for one video. sourceUrl and reason are strings and are sent
 * unchanged.
 */
public class InformVideoErrorRequest extends OrzRequest {
    /**
     * 视频id
     */
    private long videoId;
    /**
     * 播放失败的视频地址
     */
    private String sourceUrl;
    /**
     * 错误原因
     */
    private String reason;

    public InformVideoErrorRequest(long videoId, String sourceUrl, String reason) {
        this.videoId = videoId;
        this.sourceUrl = sourceUrl;
        this.reason = reason;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "informVideoError";
        UserVideoErrorInfo info = new UserVideoErrorInfo();
        info.userId = getUserId();
        info.oid = videoId;
        info.sourceUrl = sourceUrl;
        info.reason = reason;
        // The payload key is "tInfo", as in the other report requests, not the "tReq" used by the
        // query requests.
        packet.put("tInfo", info);
    }

    /**
     * Failure codes are dropped as well. Nothing here retries a report or records that it failed.
     */
    protected Void parseResponse(DataFrom from, int result, UniPacket packet) {
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
