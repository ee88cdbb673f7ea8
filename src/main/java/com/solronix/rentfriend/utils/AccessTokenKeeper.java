/*
 * Saves and restores a Weibo OAuth token through SharedPreferencesUtil in the private file named
 * by PREFERENCES_NAME. Only uid and access_token are stored.
 */
package com.solronix.rentfriend.utils;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权的Token，以后分享时无需再授权
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weiboToken";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(context, PREFERENCES_NAME);
		sp.saveSPValue("uid", token.getUid());
		sp.saveSPValue("access_token", token.getToken());
	}

	// 没有保存过时返回null
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(context, PREFERENCES_NAME);
		// The "" default makes getSPValue read a String. A missing key and a stored empty token
		// both lead to null.
		String token = (String) sp.getSPValue("access_token", "");
		if ("".equals(token)) {
			return null;
		}
		Bundle values = new Bundle();
		values.putString("uid", (String) sp.getSPValue("uid", ""));
		values.putString("access_token", token);
		// Rebuilds the token from a Bundle under the same two keys that writeAccessToken saved, so
		// the key names in both methods must stay in step.
		return Oauth2AccessToken.parseAccessToken(values);
	}
}
