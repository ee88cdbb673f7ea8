/*
 * Static helpers shared across screens: toasts, logging switched by a release flag, cached image
 * loading through Universal Image Loader, a network check, a timestamp, dp-to-pixel conversion,
 * dialog and view inflation, input checks, coloured text and Base64 photo encoding. The only
 * shared state is OPTIONS, which is built once and reused for every image load.
 */
package com.solronix.rentfriend.utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 常用工具：提示、日志、图片加载、对话框、校验
 */
public class SolroNixUtil {

	/**
	 * cacheInMemory keeps decoded images in memory so a repeated url is not fetched again.
	 * ImageLoader must be initialised before showImgByLoader is called.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	public static void showToast(String text, int duration, Context context) {
		Toast.makeText(context, text, duration).show();
	}

	// 非发布版才打印日志
	public static void i(String tag, String msg, boolean isRelease) {
		if (!isRelease) {
			Log.i(tag, msg);
		}
	}

	// 异步加载网络图片（带缓存），url为完整地址
	public static void showImgByLoader(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
	}

	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network gives false; otherwise isAvailable decides.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	// 刷新时间
	public static String onLoadTime() {
		// Builds a new formatter on each call, so callers on different threads never share one; it
		// uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static int dip2px(int dpValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives
		// 15.5, which becomes 15, and at 2.75 gives 28.0, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	// 自定义对话框，由调用者显示
	public static Dialog getCustomeDialog(Context context, int style, int layout) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(layout);
		return dialog;
	}

	// 中国大陆手机号
	public static boolean isPhoneNumber(String phone) {
		// Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. null or any
		// other length fails.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	// 6-16位数字或字母
	public static boolean isPassword(String password) {
		// null fails, as do spaces and symbols.
		return password != null && password.matches("^[0-9A-Za-z]{6,16}$");
	}

	// texts与colors按下标一一对应
	public static SpannableStringBuilder setTextDifferent(Context context, String[] texts, int[] colors) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// colors holds color resource ids. Each span runs from the builder's length before an
		// append to its length after, so the spans never overlap. If colors is shorter than texts,
		// this throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < texts.length; i++) {
			int start = builder.length();
			builder.append(texts[i]);
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colors[i])),
					start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	public static View getView(int layout, Context context) {
		// With a null parent, layout params on the layout's root are not applied until the view is
		// added to a parent.
		return LayoutInflater.from(context).inflate(layout, null);
	}

	// 将图片压缩为JPEG并转成Base64字符串
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality-100 JPEG, then Base64 through Base64Coder with DEFAULT flags, so the string
		// contains line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64Coder.encodeLines(baos.toByteArray());
	}
}
