/*
 * Passes the intent WeChat starts it with to the SDK, with itself as the handler, then finishes at
 * once. onResp turns the response's error code into one WeiXinRspCode and posts the result on the
 * default EventBus for its subscribers.
 */
package com.duowan.orz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.duowan.orz.event.WeiXinRspCode;
import com.duowan.orz.event.WeiXinRspEvent;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页面：WeChat starts it with its reply; the reply is posted as a WeiXinRspEvent (message is
 * the auth code) for the login screens, and the page closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeiXinRspEvent event = new WeiXinRspEvent();
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            event.code = WeiXinRspCode.SUCCESS;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            event.code = WeiXinRspCode.CANCEL;
        } else {
            event.code = WeiXinRspCode.FAIL;
        }
        // An auth response carries the code to exchange; any other response puts its errStr in
        // message instead.
        event.message = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : resp.errStr;
        EventBus.getDefault().post(event);
    }
}
