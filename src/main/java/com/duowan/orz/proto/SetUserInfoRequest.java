/*
 * Sends setUserInfo with a user id and profile supplied by the caller, and returns the decoded
 * UserInfoSetRsp.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.Orz.UserInfoSetReq;
import com.duowan.orz.Orz.UserInfoSetRsp;
import com.duowan.orz.Orz.UserProfile;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class SetUserInfoRequest extends OrzRequest {
    private UserId userId;
    private UserProfile profile;

    public SetUserInfoRequest(UserId userId, UserProfile profile) {
        this.userId = userId;
        this.profile = profile;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "setUserInfo";
        UserInfoSetReq req = new UserInfoSetReq();
        // Unlike the other requests here, this uses the user id passed to the constructor rather
        // than the logged-in user read at build time.
        req.userId = userId;
        req.userProfile = profile;
        packet.put("tReq", req);
    }

    @Override
    protected UserInfoSetRsp parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        // Only -1000000 returns null. Every other code, negatives and -601 included, decodes the
        // body; -1, for example, still reaches getByClass.
        if (resultCode != -1000000) {
            return packet.getByClass("tRsp", new UserInfoSetRsp());
        }
        return null;
    }
}
