/*
 * Reports a target through reportEvil with a reason code. It decodes a ReportEvilRsp for
 * non-negative codes and returns null otherwise.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.ReportEvilReq;
import com.duowan.orz.Orz.ReportEvilRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class ReportEvilRequest extends OrzRequest {
    public int evilType        = 0;
    public long targetId = 0;

    public ReportEvilRequest(long targetId, int evilType) {
        this.targetId = targetId;
        this.evilType = evilType;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "reportEvil";
        ReportEvilReq req = new ReportEvilReq();
        req.userId = getUserId();
        // targetId is sent as oid and evilType as reason, with the user id read at build time.
        req.oid = targetId;
        req.reason = evilType;
        packet.put("tReq", req);
    }

    @Override
    protected ReportEvilRsp parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        ReportEvilRsp rsp;
        // -601 gets no special case here and returns null like any other negative code.
        if (resultCode >= 0) {
            rsp = packet.getByClass("tRsp", new ReportEvilRsp());
        } else {
            rsp = null;
        }
        return rsp;
    }
}
