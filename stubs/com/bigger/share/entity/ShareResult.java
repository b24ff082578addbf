// Stand-in for the share library's ShareResult (com.bigger.share.entity): the outcome handed to a
// ShareListener. No real post happens (see ShareManager).
package com.bigger.share.entity;

public class ShareResult {

    public enum ResultCode {
        SUCCESS, CANCEL, FAIL
    }

    private final ResultCode resultCode;
    private final String message;

    public ShareResult(ResultCode resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
