// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi) and the WeChat app it
// talks to. No real WeChat sign-in happens. The stand-in WeChat app counts as installed. sendReq
// with a SendAuth.Req asks the local sign-in stand-in (standin.SignInEndpoint,
// "/weixin/connect/authorize") for an auth code of the stand-in WeChat user, then, as WeChat does,
// starts the app's <package>.wxapi.WXEntryActivity with the reply; that activity hands its intent
// to handleIntent, which passes a SendAuth.Resp to its IWXAPIEventHandler. The app exchanges the
// code for an openid and access token through its backend, which asks the sign-in stand-in.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.StandInSignIn;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "standin_wx_err_code";
    private static final String EXTRA_ERR_STR = "standin_wx_err_str";
    private static final String EXTRA_CODE = "standin_wx_code";
    private static final String EXTRA_STATE = "standin_wx_state";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context, appId);
    }

    private static class StandInWXAPI implements IWXAPI {
        private final Context context;
        private String appId;

        StandInWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            final SendAuth.Req authReq = (SendAuth.Req) req;
            JSONObject body = new JSONObject();
            try {
                body.put("appid", appId);
                body.put("scope", authReq.scope);
                body.put("state", authReq.state);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            StandInSignIn.post("/weixin/connect/authorize", body, new StandInSignIn.Reply() {
                @Override
                public void onReply(JSONObject json, String error) {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra(EXTRA_STATE, authReq.state);
                    if (json == null) {
                        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                        intent.putExtra(EXTRA_ERR_STR, "WeChat sign-in stand-in unreachable: " + error);
                    } else if (json.optInt("errcode", -1) != 0) {
                        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
                        intent.putExtra(EXTRA_ERR_STR, json.optString("errmsg"));
                    } else {
                        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                        intent.putExtra(EXTRA_CODE, json.optString("code"));
                    }
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
