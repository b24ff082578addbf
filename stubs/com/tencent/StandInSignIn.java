// Part of the QQ and WeChat SDK stand-ins (com.tencent.*), not of any Tencent SDK: posts a JSON
// request to the local sign-in stand-in (standin.SignInEndpoint, at ServerConfig.getServerBase())
// off the main thread and hands the JSON reply, or null and the error, to the main thread. No real
// QQ or WeChat service is called.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.duowan.orz.utils.ServerConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class StandInSignIn {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Reply {
        void onReply(JSONObject json, String error);
    }

    private StandInSignIn() {
    }

    /**
     * path starts with "/", e.g. "/login/qq/authorize".
     */
    public static void post(final String path, final JSONObject body, final Reply reply) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String error = null;
                try {
                    Request request = new Request.Builder().url(ServerConfig.getServerBase() + path)
                            .post(RequestBody.create(JSON_TYPE, body.toString())).build();
                    Response response = CLIENT.newCall(request).execute();
                    try {
                        String text = response.body().string();
                        if (response.isSuccessful()) {
                            json = new JSONObject(text);
                        } else {
                            error = "HTTP " + response.code();
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final JSONObject fJson = json;
                final String fError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        reply.onReply(fJson, fError);
                    }
                });
            }
        }, "stand-in sign-in").start();
    }

    /**
     * For the QQ stand-ins: posts like post and answers through the listener, onComplete with the
     * reply when its ret is 0, onError when the stand-in cannot be reached or refuses.
     */
    public static void postForQq(String path, JSONObject body, final IUiListener listener) {
        post(path, body, new Reply() {
            @Override
            public void onReply(JSONObject json, String error) {
                if (json == null) {
                    listener.onError(new UiError(-1, "QQ sign-in stand-in unreachable", error));
                } else if (json.optInt("ret", -1) != 0) {
                    listener.onError(new UiError(json.optInt("ret", -1), json.optString("msg"), null));
                } else {
                    listener.onComplete(json);
                }
            }
        });
    }
}
