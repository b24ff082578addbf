/*
 * Fetches the stuck-to-top video list. A cache key is supplied at construction and copied onto the
 * packet, and the body carries only the caller's id. A non-negative result decodes a
 * StickedVideoListRsp, and a negative one gives null.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.StickedVideoListReq;
import com.duowan.orz.Orz.StickedVideoListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class StickedVideoListRequest extends OrzRequest {
    private String cacheKey;

    /**
     * The key is stored as given, which may be null, and is copied to packet.cacheKey each time
     * buildRequest runs.
     */
    public StickedVideoListRequest(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getStickedVideoList";
        packet.cacheKey = cacheKey;
        StickedVideoListReq req = new StickedVideoListReq();
        req.userId = getUserId();
        packet.put("tReq", req);
    }

    protected StickedVideoListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new StickedVideoListRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
