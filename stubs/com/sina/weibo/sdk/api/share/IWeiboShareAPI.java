// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI, a share service that can't
// be had here. There is no Weibo client; a share through the web is done at once (signing in first
// when no token is given), and its result comes back to the sharing activity as a new intent that
// handleWeiboResponse hands to onResponse, as Weibo would hand it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class IWeiboShareAPI {
    private static final String ERR_CODE = "weibo_resp_errcode";

    IWeiboShareAPI() {
    }

    public boolean registerApp() {
        return true;
    }

    public boolean isWeiboAppSupportAPI() {
        // Always false, unlike Weibo's SDK, which checks the installed Weibo client.
        return false;
    }

    public int getWeiboAppSupportAPI() {
        return -1;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        return false;
    }

    public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
        return false;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
            String token, WeiboAuthListener listener) {
        if (TextUtils.isEmpty(token)) {
            new SsoHandler(activity, authInfo).authorize(listener);
        }
        activity.startActivity(new Intent(activity, activity.getClass()).putExtra(ERR_CODE, 0)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        return true;
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(ERR_CODE, 2);
        handler.onResponse(response);
        return true;
    }
}
