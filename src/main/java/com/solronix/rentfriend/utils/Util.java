/*
 * Encodes a bitmap as PNG bytes. With needRecycle true, the bitmap is recycled after encoding and
 * must not be used again.
 */
package com.solronix.rentfriend.utils;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * 微信分享缩略图
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
