// Stand-in for the QQ SDK (com.tencent.tauth.Tencent), a sign-in and share service that can't be had
// here: sign-in hands the listener an access token, its expiry and an openid (one per app and device),
// a Qzone share reports done, and a customer-service chat opens with no QQ app to open.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;
    private final Context context;
    private final QQToken token = new QQToken();

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Answers at once, showing no sign-in screen as the real SDK does.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = UUID.nameUUIDFromBytes((appId + ":" + device).getBytes()).toString().replace("-", "");
        try {
            listener.onComplete(new JSONObject().put("access_token", UUID.randomUUID().toString())
                    .put("expires_in", "7776000").put("openid", openId.toUpperCase()));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // sign-in and share already reported to their listeners; no QQ app returns a result
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public int startWPAConversation(Activity activity, String qqNumber, String extMessage) {
        return qqNumber == null || qqNumber.isEmpty() ? -1 : 0;
    }
}
