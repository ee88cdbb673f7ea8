/*
 * Renders the extra as HTML in one text view, and a missing extra shows nothing. Back is the only
 * click listener and finishes.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * 用户协议: shows the agreement (HTML) that SettingActivity hands over in the extra "protocol".
 */
public class ProtocolActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		findViewById(R.id.bt_back_pro).setOnClickListener(this);
		String protocol = getIntent().getStringExtra("protocol");
		((TextView) findViewById(R.id.tv_protocol_pro)).setText(Html.fromHtml(protocol == null ? "" : protocol));
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click means leave.
		finish();
	}
}
