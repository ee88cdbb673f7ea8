/*
 * Holds fixed credentials and settings for WeChat payment and sharing, QQ login and Weibo
 * authorization, all as public static strings that other code reads directly.
 */
package com.solronix.rentfriend.constants;

/**
 * 常量类
 *
 */
public class Constant {



	public static final String MCH_ID = "YOUR_MCH_ID"; //微信商户号
	public static final String APP_MCH_KEY = "YOUR_APP_MCH_KEY";
	/** 微信分享的APP ID */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	/** qq的APPID  */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	/** 微博的APPkey */
	public static final String WB_APP_KEY = "YOUR_WB_APP_KEY"; // 应用的APP_KEY
	/**
	 * Weibo's default OAuth2 callback page; it is used as the redirect address after
	 * authorization.
	 */
	public static final String WB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"; // 应用的回调页
	/**
	 * One comma-separated string with no spaces, built by concatenation, listing the extra Weibo
	 * permissions the app asks for.
	 */
	public static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write"; // 应用申请的高级权限
}
