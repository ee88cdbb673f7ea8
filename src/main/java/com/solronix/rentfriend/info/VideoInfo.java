/*
 * A single shared instance holds a video path and a bitmap. Every getInstance caller sees the same
 * two fields, which stay until they are set again.
 */
package com.solronix.rentfriend.info;

import android.graphics.Bitmap;

/**
 * 出租自己时拍好的视频：本地路径及第一帧（共用一个实例）
 */
public class VideoInfo {

	private String path;
	private Bitmap bitmap;

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static VideoInfo instance = new VideoInfo();

	public static VideoInfo getInstance() {
		return instance;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
