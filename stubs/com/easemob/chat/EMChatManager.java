// Stand-in for the Easemob chat SDK's EMChatManager (com.easemob.chat). Temporary copy from the "core"
// helper, holding only logout, until the SDK stand-ins (issue 3) land; main's version replaces it.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
