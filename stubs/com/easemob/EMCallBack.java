// Stand-in for the Easemob chat SDK's EMCallBack (com.easemob). Temporary copy from the "core" helper
// until the SDK stand-ins (issue 3) land; main's version replaces it.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
