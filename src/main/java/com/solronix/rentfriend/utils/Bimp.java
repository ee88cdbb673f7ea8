/*
 * A lazily created, shared holder for a post's chosen images: paths in drr, decoded bitmaps in
 * bmp, and a max counter. getBmp and getDrr hand out the live lists, so callers change the shared
 * state directly. reset clears both lists and max but leaves sumBound as it was.
 */
package com.solronix.rentfriend.utils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 发帖时选中的图片：路径drr，解码后的图片bmp，max为下一张待解码的下标
 */
public class Bimp {

	private static Bimp instance;
	private List<Bitmap> bmp = new ArrayList<Bitmap>();
	private List<String> drr = new ArrayList<String>();
	/**
	 * volatile, so a value written on one thread is seen by reads on another.
	 */
	private volatile int max = 0;
	private int sumBound;

	public static synchronized Bimp getInstance() {
		if (instance == null) {
			instance = new Bimp();
		}
		return instance;
	}

	// 按边长不超过1000像素压缩解码
	public static Bitmap revitionImageSize(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Finds the smallest power-of-two shrink that brings both sides to 1000 or less. For
		// 4000x3000: 4000>>1=2000 is still over 1000, but 4000>>2=1000 is not, so i=2 and
		// inSampleSize is 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public void reset() {
		bmp.clear();
		drr.clear();
		max = 0;
	}

	public List<Bitmap> getBmp() {
		return bmp;
	}

	public List<String> getDrr() {
		return drr;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getSumBound() {
		return sumBound;
	}

	public void setSumBound(int sumBound) {
		this.sumBound = sumBound;
	}
}
