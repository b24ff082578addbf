// Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share): the reply of the
// Weibo app to a share. errCode 0 = done, 1 = cancelled, 2 = failed. Only the share stand-in
// (com.bigger.share.ShareManager) makes these; no real Weibo app or post is involved.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;

    public BaseResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
