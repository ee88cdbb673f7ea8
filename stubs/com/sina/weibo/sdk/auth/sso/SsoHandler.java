// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler, a sign-in service that can't be
// had here: authorising hands the listener a numeric uid (one per app key and device), a new token
// and its expiry.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;
    private final String appKey;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.appKey = authInfo.getAppKey();
    }

    public void authorize(WeiboAuthListener listener) {
        // No sign-in screen is shown; Weibo's SDK asks the user in its client or a page.
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        long uid = UUID.nameUUIDFromBytes((appKey + ":" + device).getBytes()).getMostSignificantBits();
        Bundle values = new Bundle();
        values.putString("uid", Long.toString(Math.floorMod(uid, 10_000_000_000L)));
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    public void registerOrLoginByMobile(String title, WeiboAuthListener listener) {
        authorize(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // authorize already reported to its listener; no Weibo app returns a result
    }
}
