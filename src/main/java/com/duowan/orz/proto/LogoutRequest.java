/*
 * Sends a logout call that carries only the caller's id. It returns the decoded LogoutRsp on a
 * non-negative result and null otherwise. Unlike the login request, it changes no stored values.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.LogoutReq;
import com.duowan.orz.Orz.LogoutRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class LogoutRequest extends OrzRequest {
    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "logout";
        LogoutReq req = new LogoutReq();
        req.userId = getUserId();
        packet.put("tReq", req);
    }

    protected LogoutRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        if (result >= 0) {
            return packet.getByClass("tRsp", new LogoutRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
