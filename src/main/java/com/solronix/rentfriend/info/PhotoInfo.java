/*
 * Holds a single shared array of bitmaps; each getInstance caller reads and replaces the same
 * array, so setPicture changes it for all.
 */
package com.solronix.rentfriend.info;

import android.graphics.Bitmap;

/**
 * 出租自己时选好的图片（共用一个实例）
 */
public class PhotoInfo {

	private Bitmap[] picture;

	private static PhotoInfo instance = new PhotoInfo();

	public static PhotoInfo getInstance() {
		return instance;
	}

	public Bitmap[] getPicture() {
		return picture;
	}

	public void setPicture(Bitmap[] picture) {
		this.picture = picture;
	}
}
