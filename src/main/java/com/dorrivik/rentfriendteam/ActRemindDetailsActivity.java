/*
 * Shows the HTML markup passed in the "activity_details" intent extra inside a WebView scaled to
 * fit the screen, with a back button that finishes the activity. onResume and onPause report the
 * screen to Baidu's StatService.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.utils.SolroNixUtil;

public class ActRemindDetailsActivity extends Activity {

	private Button btBack;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_remind_details);

		btBack = (Button) findViewById(R.id.bt_back_ActRemindDetails);
		webView = (WebView) findViewById(R.id.webView1_ActRemindDetails);

		Intent intent = getIntent();

		String html = intent.getStringExtra("activity_details");

		SolroNixUtil.i("TAG", "url=" + html, ImageApplication.isRelease);

		WebSettings wSet = webView.getSettings();
		// 页面自适应屏幕
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		// The extra is raw markup, not a URL, so it is loaded as data in UTF-8 with no base URL.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActRemindDetailsActivity.this.finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// 可以进行统计分析
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 可以进行统计分析
		StatService.onPause(this);
	}

}
