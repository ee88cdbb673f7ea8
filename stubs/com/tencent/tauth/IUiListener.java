// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener: the callback of sign-in, user info and share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
