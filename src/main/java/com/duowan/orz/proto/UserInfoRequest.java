package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.UserInfoReq;
import com.duowan.orz.Orz.UserInfoRsp;
import com.duowan.orz.Orz.UserProfile;
import com.duowan.orz.utils.AppPrefs;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

public class UserInfoRequest extends OrzRequest {
    /**
     * 获取用户信息的用户id
     */
    private long targetUid;

    /**
     * targetUid is the uid of the profile to look up. The caller's own id goes in req.userId.
     */
    public UserInfoRequest(long targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "getUserInfo";
        UserInfoReq req = new UserInfoReq();
        req.targetUid = targetUid;
        req.userId = getUserId();
        packet.put("tReq", req);
    }

    /**
     * A cached reply loads the stored profile for targetUid and ignores both result and packet. A
     * network reply with a result of zero or above decodes the profile and saves it; a failure
     * returns null.
     */
    protected UserProfile parseResponse(DataFrom from, int result, UniPacket packet) {
        UserProfile userProfile = null;
        if (from == DataFrom.Cache) {
            userProfile = AppPrefs.loadUserProfile(targetUid);
        } else {
            if (result >= 0) {
                userProfile = packet.getByClass("tRsp", new UserInfoRsp()).userProfile;
                AppPrefs.saveUserProfile(userProfile);
            }
        }

        return userProfile;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
