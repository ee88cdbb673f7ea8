// Stand-in for the QQ SDK's com.tencent.connect.UserInfo: the signed-in QQ user's nickname.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        try {
            // Unlike the QQ SDK, which fetches the profile online, builds only a nickname.
            listener.onComplete(new JSONObject().put("nickname", "QQ" + token.getOpenId().substring(0, 6)));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
