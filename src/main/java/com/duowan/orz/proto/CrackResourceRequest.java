/*
 * Asks crackExternalResource to resolve one URL. It returns the decoded CrackResourceRsp for
 * non-negative codes and null for any negative one.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.CrackResourceReq;
import com.duowan.orz.Orz.CrackResourceRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class CrackResourceRequest extends OrzRequest {
    private String token;
    public String url;

    public CrackResourceRequest(String url) {
        this.url = url;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "crackExternalResource";
        packet.token = token;
        CrackResourceReq req = new CrackResourceReq();
        // The user id is read from the login client when the packet is filled.
        req.userId = getUserId();
        req.url = url;
        packet.put("tReq", req);
    }

    @Override
    protected CrackResourceRsp parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        CrackResourceRsp rsp;
        // Unlike several sibling requests, -601 gets no special case here and returns null.
        if (resultCode >= 0) {
            rsp = packet.getByClass("tRsp", new CrackResourceRsp());
        } else {
            rsp = null;
        }
        return rsp;
    }

}
