// Stand-in for the QQ Open SDK's UiError (com.tencent.tauth): the error handed to an IUiListener.
// No real QQ sign-in happens (see Tencent).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
