/*
 * Logs a user in and records the session locally. The constructor loads the stored phone number
 * and open id for the given uid. buildRequest copies those, the login method and the manual flag
 * into a LoginReq, and on a manual login it also fires a separate push-token binding call. On
 * success parseResponse saves the returned profile, the logged uid and the login method, then
 * posts a VideoIdFlagEvent.
 */
package com.duowan.orz.proto;

import android.text.TextUtils;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.LoginReq;
import com.duowan.orz.Orz.LoginRsp;
import com.duowan.orz.Orz.LoginType;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.event.VideoIdFlagEvent;
import com.duowan.orz.utils.AppPrefs;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.WupPacket;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class LoginRequest extends OrzRequest {
    /**
     * 登陆用户id
     */
    private UserId userId;
    /**
     * 登陆渠道 1 手机 2 qq 3 微信 4 微博 (LoginType), sent as loginMethod
     */
    private LoginType loginMethod;

    private boolean manualLogin = false;

    /*
     * 用户手机号, sent as phoneNum
     */
    public String phoneNumber;

    /*
     * 第三方登录的openId, sent as openId
     */
    public String openId;

    /**
     * phoneNumber and openId load from values stored for userId.uid, but only when userId is
     * non-null; otherwise they stay null.
     */
    public LoginRequest(UserId userId, LoginType loginMethod, boolean manualLogin) {
        this.loginMethod = loginMethod;
        this.manualLogin = manualLogin;
        this.userId = userId;
        if (this.userId != null) {
            this.phoneNumber = AppPrefs.loadPhoneNumber(this.userId.uid);
            this.openId = AppPrefs.loadLoginOpenId(this.userId.uid);
        }
    }

    @Override
    public void buildRequest(WupPacket packet) {
        packet.funcName = "login";
        LoginReq req = new LoginReq();
        req.userId = userId;
        // loginMethod must be non-null, or getValue() throws here.
        req.loginMethod = loginMethod.getValue();
        // phoneNumber and openId are public and are read here, so any changes made after
        // construction but before buildRequest are the values sent.
        req.manualLogin = manualLogin;
        req.phoneNum = phoneNumber;
        req.openId = openId;
        // Only manual logins bind push tokens. The bind call is created and executed inside
        // buildRequest, before this login's reply exists, and it runs again each time buildRequest
        // is called.
        if (req.manualLogin) {
            String huadingToken = AppPrefs.getHuaweiToken();
            String xiaomiToken = AppPrefs.getXiaomiToken();
            String umengToken = AppPrefs.getUmengToken();
            HashMap<Integer, String> bindInfoCache = new HashMap<Integer, String>();
            // TextUtils.isEmpty is true for both null and "", so only tokens with content are
            // added, each under its own integer key.
            if (!TextUtils.isEmpty(huadingToken)) {
                bindInfoCache.put(2, huadingToken);
            }
            if (!TextUtils.isEmpty(xiaomiToken)) {
                bindInfoCache.put(3, xiaomiToken);
            }
            if (!TextUtils.isEmpty(umengToken)) {
                bindInfoCache.put(4, umengToken);
            }
            // If none of the three stored tokens has content, the map stays empty and no bind
            // request is created.
            if (bindInfoCache.size() > 0) {
                // The bind request is given the same userId object as the login itself.
                WupClient.create(new WupRequest[]{new PushTokenBindRequest(bindInfoCache, userId)}).execute(null);
            }
        }

        packet.put("tReq", req);
    }

    protected LoginRsp parseResponse(DataFrom from, int result, UniPacket packet) {
        LoginRsp rsp = null;
        // A negative result, or a reply with no "tRsp" body, saves nothing and posts no event, and
        // the caller gets null.
        if (result >= 0) {
            rsp = packet.getByClass("tRsp", new LoginRsp());
            if (rsp != null) {
                AppPrefs.saveUserProfile(rsp.userProfile);
                // This step and the next two read userId.uid, so they rely on the constructor
                // having received a non-null userId.
                AppPrefs.setLoggedUid(userId.uid);
                AppPrefs.saveLoginMethod(userId.uid, loginMethod);
                // The event is posted only after all three AppPrefs saves have been called, and it
                // carries the uid, the method and the manual flag.
                EventBus.getDefault().post(new VideoIdFlagEvent(userId.uid, loginMethod, manualLogin));
            }
        }
        return rsp;
    }

    @Override
    protected Object handleResponse(DataFrom from, int result, UniPacket packet) {
        return parseResponse(from, result, packet);
    }
}
