// Stands in for com.alibaba.sdk.android.feedback.util.ErrorCode (Alibaba feedback SDK): why a feedback failed.
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    /** There is no feedback service to send to. */
    SERVICE_UNAVAILABLE
}
