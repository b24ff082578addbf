package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.DailyRecommListReq;
import com.duowan.orz.Orz.DailyRecommListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.RequestParams;

public class DailyRecommListRequest extends OrzRequest {
    /**
     * This is whose recommendations to fetch. It is sent as targetUserId, which is separate from
     * the caller's own id taken from getUserId().
     */
    private long userId;

    public DailyRecommListRequest(long userId) {
        this.userId = userId;
    }

    @Override
    public void buildRequest(RequestParams packet) {
        packet.funcName = "getDailyRecommList";
        DailyRecommListReq req = new DailyRecommListReq();
        req.userId = getUserId();
        req.targetUserId = userId;
        packet.put("tReq", req);
    }

    /**
     * Negative results yield null, so callers must treat null as failure.
     */
    protected DailyRecommListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new DailyRecommListRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
