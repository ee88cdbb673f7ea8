/*
 * Base for FragmentActivity screens: onCreate calls the subclass's initView right after
 * super.onCreate, so each subclass does its view setup there. It adds helpers for toasts, moving
 * to another activity with a slide animation, the soft keyboard, JPEG-to-Base64 pictures and
 * network checks. Results for request code 10104 are passed to the Tencent SDK with a listener
 * that toasts the cancel, error or completion.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solronix.rentfriend.utils.Base64Coder;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends FragmentActivity {
	public abstract void initView();

	/**
	 * qzone
	 */

	    IUiListener qZoneShareListener = new IUiListener() {
			
			@Override
			public void onCancel() {
				SolroNixUtil.showToast("onCancel:"+"test ", Toast.LENGTH_SHORT, BaseActivity.this);
				
			}
			
			@Override
			public void onError(UiError e) {
				SolroNixUtil.showToast("onError: " + e.errorMessage, Toast.LENGTH_SHORT, BaseActivity.this);
				
			}
			
			@Override
			public void onComplete(Object response) {
				SolroNixUtil.showToast("onComplete: " + response.toString(), Toast.LENGTH_SHORT, BaseActivity.this);
				
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
	 * the caller's assignment.
	 */
	public <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * 显示toast
	 * 
	 * @param text
	 * @param isLong 1为长时间显示
	 */
	public void showToast(String text, int isLong) {
		// Only 1 gives a long toast; any other value gives a short one.
		if (1 == isLong) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 跳转到下一个activity
	 * 
	 * @param clazz
	 * @param activity
	 * @param isForResult
	 * @param isFinish
	 * @param bundle
	 */
	public void jump2NextActivity(Class<?> clazz, Activity activity,
			boolean isForResult, boolean isFinish, Bundle bundle) {

		// activity serves only as the Intent's context; the start, finish and animation all act on
		// this activity.
		Intent intent = new Intent(activity, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (isForResult) {
			// A result comes back through onActivityResult with request code 17.
			startActivityForResult(intent, 17);
		} else {
			startActivity(intent);
		}
		if (isFinish) {
			finish();
		}
		// Applied after the start and the optional finish, so the slide covers the switch.
		overridePendingTransition(R.anim.lead_push_left_in,
				R.anim.lead_push_left_out);
	}
	/**
	 * 弹出软键盘
	 */
	public static void showInput(Activity mContext) {
		((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
		.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 隐藏软键盘
	 */
	public static void hideInput(Activity mContext) {
	
		// getCurrentFocus is null when no view has focus; the NullPointerException that follows is
		// a RuntimeException, so it is caught and logged.
		try {
			((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (RuntimeException re) {
			Log.i("tag", "re=="+re);
			
		}
	}
	
	// 将图片压缩为JPEG并转成Base64字符串
	protected String getStrBase64PicFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail but gives the largest JPEG, and the Base64 text is
		// about a third larger again.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String picture = new String(Base64Coder.encodeLines(b));
		return picture;
	}
	
	/* 
	 * 判断网络连接状态
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network returns false; otherwise the result is the active
		// network's isAvailable.
		if (context != null) { 
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context 
					.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
			if (mNetworkInfo != null) { 
				return mNetworkInfo.isAvailable(); 
			} 
		} 
		return false; 
	} 

//	qzone
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
		}
		// Called for every request code, including 10104, so other results still reach the
		// superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
