/*
 * Validation for push tags and aliases, plus a network check that simply delegates to
 * SolroNixUtil.isNetworkConnected.
 */
package com.solronix.rentfriend.utils;

import android.content.Context;

/**
 * 极光推送用到的校验
 */
public class ExampleUtil {

	// 别名：字母、数字、下划线、汉字及 @!#$&*+=.|
	public static boolean isValidTagAndAlias(String s) {
		// An empty string fails, because the pattern needs at least one character.
		return s.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
	}

	public static boolean isConnected(Context context) {
		return SolroNixUtil.isNetworkConnected(context);
	}
}
