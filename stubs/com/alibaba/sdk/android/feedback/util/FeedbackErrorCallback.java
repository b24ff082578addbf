// Stands in for com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback (Alibaba feedback SDK): told of feedback errors.
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {

    void onError(Context context, String errMsg, ErrorCode code);
}
