/*
 * Process-wide setup: initializes the image loader once at start and keeps a static handle to the
 * application.
 */
package com.solronix.rentfriend.application;

import android.app.Application;

import com.dorrivik.rentfriendteam.BuildConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载器，保存环信账号
 */
public class ImageApplication extends Application {

	// 发布版不打印调试日志
	public static boolean isRelease = !BuildConfig.DEBUG;
	// 当前用户的环信昵称
	public static String currentUserNick = "";

	private static ImageApplication instance;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs.
		instance = this;
		// Default configuration; the loader must be initialized before any image is displayed
		// through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ImageApplication getInstance() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
