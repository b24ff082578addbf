// Stand-in for the QQ Open SDK's UserInfo (com.tencent.connect). No real QQ profile is read:
// getUserInfo asks the local sign-in stand-in ("/login/qq/userinfo") for the profile of the
// stand-in QQ user the token belongs to and answers through the IUiListener on the main thread.
package com.tencent.connect;

import android.content.Context;

import com.tencent.StandInSignIn;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("oauth_consumer_key", token.getAppId());
            body.put("openid", token.getOpenId());
            body.put("access_token", token.getAccessToken());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandInSignIn.postForQq("/login/qq/userinfo", body, listener);
    }
}
