/*
 * Scales a bitmap to an exact width and height with a Matrix that uses separate x and y factors,
 * so the aspect ratio can change.
 */
package com.solronix.rentfriend.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 缩放图片到指定宽高
 */
public class ZoomBitmap {

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// For example, 200x100 scaled to 100x100 gives factors 0.5 and 1.0.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
