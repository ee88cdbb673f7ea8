/*
 * Writes a bitmap as a quality-90 JPEG into a rentfriend folder on external storage, creating the
 * folder first.
 */
package com.solronix.rentfriend.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 图片保存到SD卡
 */
public class FileUtils {

	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/rentfriend/";

	public static void saveBitmap(Bitmap bm, String picName) throws IOException {
		File dir = new File(SDPATH);
		dir.mkdirs();
		// The name gets a ".JPEG" suffix, so "a" is written as a.JPEG, and an existing file with
		// that name is overwritten.
		FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			out.close();
		}
	}
}
