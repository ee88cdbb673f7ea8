/*
 * Single shared instance that signs the user out of the chat service.
 */
package com.solronix.rentfriend.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信帮助类
 */
public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	// 退出环信登录，callback可为null
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			// onSuccess runs right after logout returns, on the calling thread.
			callback.onSuccess();
		}
	}
}
