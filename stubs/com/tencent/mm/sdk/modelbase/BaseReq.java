// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request handed to
// IWXAPI.sendReq. No real WeChat is involved (see openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
