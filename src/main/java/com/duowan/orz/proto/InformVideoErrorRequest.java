package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.UserVideoErrorInfo;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.RequestParams;

/**
 * Reports a playback error for one video. errorCode and errorMsg are strings and are sent
 * unchanged.
 */
public class InformVideoErrorRequest extends OrzRequest {
    /**
     * 视频id
     */
    private long videoId;
    /**
     * 错误码
     */
    private String errorCode;
    /**
     * 错误描述
     */
    private String errorMsg;

    public InformVideoErrorRequest(long videoId, String errorCode, String errorMsg) {
        this.videoId = videoId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void buildRequest(RequestParams packet) {
        // Report calls put their body under "tInfo", not "tReq".
        packet.funcName = "informVideoError";
        UserVideoErrorInfo info = new UserVideoErrorInfo();
        info.userId = getUserId();
        info.videoId = videoId;
        info.errorCode = errorCode;
        info.errorMsg = errorMsg;
        packet.put("tInfo", info);
    }

    /**
     * The result code is ignored, and callers always receive null.
     */
    protected Void parseResponse(DataFrom from, int result, UniPacket packet) {
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
