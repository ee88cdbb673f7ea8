// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.UsersAPI: users/show answers the signed-in
// user with its id and a screen name, or an error when the token is not valid.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(long uid, RequestListener listener) {
        if (!accessToken.isSessionValid() || !String.valueOf(uid).equals(accessToken.getUid())) {
            listener.onWeiboException(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
            return;
        }
        try {
            // Builds the user locally; the real API fetches it over the network.
            listener.onComplete(new JSONObject().put("id", uid).put("idstr", String.valueOf(uid))
                    .put("screen_name", "微博用户" + uid).put("profile_image_url", "").toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
