/*
 * Shows the instant messaging screen by inflating its layout and does nothing more.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;

/**
 * @Description 即时通讯消息界面
 */
public class InstantMessagActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instant_messag);
	}
}
