/*
 * Requests one page of the daily recommended list by sending the caller's id and the paging cursor
 * under "tReq". A non-negative result decodes "tRsp" into a fresh DailyRecommListRsp.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.DailyRecommListReq;
import com.duowan.orz.Orz.DailyRecommListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class DailyRecommListRequest extends OrzRequest {
    /**
     * The paging cursor: -1 for the first page, then the nextId of the previous reply. The caller's
     * own id comes from getUserId().
     */
    private long nextId;

    public DailyRecommListRequest(long nextId) {
        this.nextId = nextId;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getDailyRecommList";
        DailyRecommListReq req = new DailyRecommListReq();
        req.userId = getUserId();
        req.nextId = nextId;
        packet.put("tReq", req);
    }

    protected DailyRecommListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        // A null return stands for every negative result code, so callers cannot tell one failure
        // code from another.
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
