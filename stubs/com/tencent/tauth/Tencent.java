// Stand-in for the QQ Open SDK's Tencent (com.tencent.tauth). No real QQ sign-in happens: login()
// asks the local sign-in stand-in (standin.SignInEndpoint, "/login/qq/authorize") for the
// stand-in QQ user's openid and access token and answers through the IUiListener the app passed,
// with {openid, access_token, expires_in} on the main thread, or onError when the stand-in cannot
// be reached or refuses.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.StandInSignIn;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("appid", qqToken.getAppId());
            body.put("scope", scope);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandInSignIn.postForQq("/login/qq/authorize", body, listener);
        return 0;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * The stand-in answers login() straight through its listener, so no activity result carries a
     * QQ reply.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
