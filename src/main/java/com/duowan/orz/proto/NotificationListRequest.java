/*
 * Fetches one page of notifications. buildRequest sends the caller's id, the unread-only flag and
 * the paging cursor under "tReq". A non-negative result decodes "tRsp" into a NotificationListRsp,
 * and a negative one gives null.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.NotificationListReq;
import com.duowan.orz.Orz.NotificationListRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class NotificationListRequest extends OrzRequest {
    /**
     * 1 只取未读通知, 0 全部
     */
    public int onlyUnread = 0;

    /**
     * Paging cursor. Its default of -1 applies only when no earlier item is known, and the
     * constructor always overwrites it.
     */
    public long lastId = -1;

    public NotificationListRequest(int onlyUnread, long lastId) {
        this.onlyUnread = onlyUnread;
        this.lastId = lastId;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getNotificationList";
        NotificationListReq req = new NotificationListReq();
        req.userId = getUserId();
        // onlyUnread is passed through unchecked, so values other than 0 and 1 are not rejected
        // here.
        req.onlyUnread = onlyUnread;
        // The cursor is held in lastId but goes into the request's nextId field.
        req.nextId = lastId;
        packet.put("tReq", req);
    }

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
