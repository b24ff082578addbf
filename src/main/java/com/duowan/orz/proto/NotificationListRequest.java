package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.NotificationListReq;
import com.duowan.orz.Orz.NotificationListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.RequestParams;

public class NotificationListRequest extends OrzRequest {
    /**
     * 页码 从 0开始
     */
    public int pageIndex = 0;

    /**
     * Paging cursor used alongside pageIndex. Its default of -1 applies only when no earlier item
     * is known, and the constructor always overwrites it.
     */
    public long lastId = -1;

    public NotificationListRequest(int pageIndex, long lastId) {
        this.pageIndex = pageIndex;
        this.lastId = lastId;
    }

    @Override
    public void buildRequest(RequestParams packet) {
        packet.funcName = "getNotificationList";
        NotificationListReq req = new NotificationListReq();
        req.userId = getUserId();
        req.pageIndex = pageIndex;
        req.lastId = lastId;
        packet.put("tReq", req);
    }

    /**
     * A negative result returns null rather than an empty list.
     */
    protected NotificationListRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new NotificationListRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
