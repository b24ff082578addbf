/*
 * Asks for the caller's notification count with a request that carries only the user id. It
 * returns the decoded NotificationAmountRsp when the result is non-negative and null otherwise.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.NotificationAmountReq;
import com.duowan.orz.Orz.NotificationAmountRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class NotificationAmountRequest extends OrzRequest {
    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getNotificationAmount";
        NotificationAmountReq req = new NotificationAmountReq();
        req.userId = getUserId();
        packet.put("tReq", req);
    }

    protected NotificationAmountRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        // The count is read from the decoded body by callers. Here only the result code is
        // checked.
        if (result >= 0) {
            return packet.getByClass("tRsp", new NotificationAmountRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
