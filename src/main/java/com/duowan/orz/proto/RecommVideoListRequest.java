package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.RecommVideoListReq;
import com.duowan.orz.Orz.RecommVideoListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class RecommVideoListRequest extends OrzRequest {
    private int refreshMethod;
    private String cacheKey;

    /**
     * cacheKey is copied into packet.cacheKey untouched, while refreshMethod (1 refresh, 2 more)
     * goes into the request body. Nothing here ties the key to refreshMethod, and the key may be null.
     */
    public RecommVideoListRequest(int refreshMethod, String cacheKey) {
        this.refreshMethod = refreshMethod;
        this.cacheKey = cacheKey;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getRecommVideoList";
        packet.cacheKey = cacheKey;
        RecommVideoListReq req = new RecommVideoListReq();
        req.userId = getUserId();
        req.refreshMethod = refreshMethod;
        packet.put("tReq", req);
    }

    /**
     * Negative results return null instead of an empty response.
     */
    protected RecommVideoListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new RecommVideoListRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
