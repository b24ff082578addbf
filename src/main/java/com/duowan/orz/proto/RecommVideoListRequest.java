package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.RecommVideoListReq;
import com.duowan.orz.Orz.RecommVideoListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.RequestParams;

public class RecommVideoListRequest extends OrzRequest {
    private int categoryId;
    private String cacheKey;

    /**
     * cacheKey is copied into packet.cacheKey untouched, while categoryId goes into the request
     * body. Nothing here ties the key to categoryId, and the key may be null.
     */
    public RecommVideoListRequest(int categoryId, String cacheKey) {
        this.categoryId = categoryId;
        this.cacheKey = cacheKey;
    }

    @Override
    public void buildRequest(RequestParams packet) {
        packet.funcName = "getRecommVideoList";
        packet.cacheKey = cacheKey;
        RecommVideoListReq req = new RecommVideoListReq();
        req.userId = getUserId();
        req.categoryId = categoryId;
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
