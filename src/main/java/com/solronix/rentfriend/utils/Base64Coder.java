/*
 * Wraps Android's Base64 with DEFAULT flags, so the output is padded.
 */
package com.solronix.rentfriend.utils;

import android.util.Base64;

/**
 * Base64编码，每76个字符换行
 */
public class Base64Coder {

	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
