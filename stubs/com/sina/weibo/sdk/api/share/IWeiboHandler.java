// Stand-in for the Weibo SDK's IWeiboHandler (com.sina.weibo.sdk.api.share): the handler that
// receives the Weibo app's reply. No real Weibo app or post is involved.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
