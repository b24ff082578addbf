/*
 * Sends an authorization code with the caller's id in a getWeixinAccessToken call. It returns the
 * decoded WeixinAccessTokenRsp when the result is non-negative and null otherwise.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.WeixinAccessTokenReq;
import com.duowan.orz.Orz.WeixinAccessTokenRsp;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class WeixinAccessTokenRequest extends OrzRequest {
    /**
     * 微信授权登陆，用户同意授权的code
     */
    private String code;

    public WeixinAccessTokenRequest(String code) {
        this.code = code;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getWeixinAccessToken";
        WeixinAccessTokenReq req = new WeixinAccessTokenReq();
        req.userId = getUserId();
        // The code is sent as given. A null or empty code is not rejected here.
        req.code = code;
        packet.put("tReq", req);
    }

    protected WeixinAccessTokenRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        // Only the result code is checked, so callers receive whatever body the reply decodes to.
        if (result >= 0) {
            return packet.getByClass("tRsp", new WeixinAccessTokenRsp());
        }
        return null;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
