package com.duowan.orz.utils.push;

import android.app.Activity;
import android.text.TextUtils;

import com.duowan.orz.login.LoginClient;
import com.duowan.orz.proto.PushTokenBindRequest;
import com.duowan.orz.utils.AppPrefs;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;

import java.util.HashMap;

/**
 * The app's side of push. The push SDK (com.duowan.dwpush, set up in OrzApplication.initPush)
 * hands out the device's tokens; register binds the stored ones to the logged-in user on the
 * server, keyed by platform: 2 Huawei, 3 Xiaomi, 4 Umeng.
 */
public class PushManager {

    public static void register(Activity activity) {
        if (!LoginClient.getInstance().isLoggedIn()) {
            return;
        }
        HashMap<Integer, String> tokens = new HashMap<Integer, String>();
        putIfPresent(tokens, 2, AppPrefs.getHuaweiToken());
        putIfPresent(tokens, 3, AppPrefs.getXiaomiToken());
        putIfPresent(tokens, 4, AppPrefs.getUmengToken());
        // Nothing is sent before the SDK has handed out a token.
        if (!tokens.isEmpty()) {
            WupClient.create(new WupRequest[]{new PushTokenBindRequest(tokens, LoginClient.getInstance().getUserId())}).execute(null);
        }
    }

    private static void putIfPresent(HashMap<Integer, String> tokens, int type, String token) {
        if (!TextUtils.isEmpty(token)) {
            tokens.put(type, token);
        }
    }
}
