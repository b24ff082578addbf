/*
 * Sends a getDownLoadVideoList call with the caller's id and a count, then returns the decoded
 * DownLoadVideoListRsp on a non-negative result and null otherwise.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.DownLoadVideoListReq;
import com.duowan.orz.Orz.DownLoadVideoListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

/**
 * Requests up to num videos to download ahead. The body carries only the caller's id and num.
 */
public class DownLoadVideoListRequest extends OrzRequest {
    private int num;
    private String cacheKey;

    public DownLoadVideoListRequest(int num) {
        this.num = num;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getDownLoadVideoList";
        packet.cacheKey = cacheKey;
        DownLoadVideoListReq req = new DownLoadVideoListReq();
        req.userId = getUserId();
        // num is passed through with no range check, so a zero or negative count reaches the
        // request unchanged.
        req.num = num;
        packet.put("tReq", req);
    }

    protected DownLoadVideoListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        // Only the result code is checked here. The size of the returned list is not compared with
        // num.
        if (result >= 0) {
            return packet.getByClass("tRsp", new DownLoadVideoListRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
