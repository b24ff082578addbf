/*
 * Binds push tokens to a user through pushTokenBind. Tokens travel in a DeviceToken map keyed by
 * an integer type, and the user goes inside a PushKey with appId 1. The reply body is not read;
 * the raw code is returned.
 */
package com.duowan.orz.proto;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.DeviceToken;
import com.duowan.orz.Orz.PushBindReq;
import com.duowan.orz.Orz.PushKey;
import com.duowan.orz.Orz.UserId;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;

import java.util.HashMap;
import java.util.Map;

public class PushTokenBindRequest extends OrzRequest {

    private UserId userid;
    private DeviceToken deviceToken;
    private PushKey pushkey;
    private HashMap<Integer, String> tokens = new HashMap<>();

    /**
     * Single-token form. The user id is taken from the login client when this object is
     * constructed, not when the packet is filled, and the map holds just one entry; for example a
     * token "t" with type 2 gives {2="t"}.
     */
    public PushTokenBindRequest(String pushToken, int type) {
        userid = getUserId();
        pushkey = new PushKey();
        pushkey.appId = 1;
        pushkey.userId = userid;

        deviceToken = new DeviceToken();
        tokens.put(type, pushToken);
        deviceToken.platToken = tokens;
    }

    /**
     * Map form. The caller's map and user id are used as given, and the map object itself is
     * stored, so entries changed in it before the packet is built are what gets sent.
     */
    public PushTokenBindRequest(Map deviceTokens, UserId userId) {
        this.userid = userId;
        pushkey = new PushKey();
        pushkey.appId = 1;
        pushkey.userId = userid;

        deviceToken = new DeviceToken();
        deviceToken.platToken = deviceTokens;
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "pushTokenBind";
        // The request has no separate user field; the user is carried only inside pushKey.
        PushBindReq req = new PushBindReq();
        req.deviceToken = deviceToken;
        req.pushKey = pushkey;
        packet.put("tReq", req);
    }

    @Override
    protected Integer parseResponse(DataFrom dataFrom, int resultCode, UniPacket packet) {
        return resultCode;
    }
}
