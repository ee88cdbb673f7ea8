// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth). Temporary copy from the
// "core" helper, for AccessTokenKeeper, until the SDK stand-ins (issue 3) land; main's version replaces it.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String uid;
	private String token;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.uid = values.getString("uid");
		accessToken.token = values.getString("access_token");
		return accessToken;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
