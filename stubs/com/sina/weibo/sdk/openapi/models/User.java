// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.models.User: a user read from JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String idstr;
    public String screen_name;
    public String profile_image_url;

    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            // Reads only these four fields, where the Weibo SDK's User fills many more.
            user.id = object.optString("id");
            user.idstr = object.optString("idstr");
            user.screen_name = object.optString("screen_name");
            user.profile_image_url = object.optString("profile_image_url");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
