// Stand-in for the QQ Open SDK's IUiListener (com.tencent.tauth): the listener through which the
// QQ stand-in answers. No real QQ sign-in happens (see Tencent).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
