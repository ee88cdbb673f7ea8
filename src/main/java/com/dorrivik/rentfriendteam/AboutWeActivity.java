package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;

import org.json.JSONObject;

/**
 * 关于我们: the introduction, company name, version and copyright from getWe.
 */
public class AboutWeActivity extends Activity implements View.OnClickListener {
	private TextView tvContent, tvCompany, tvVersion, tvCopy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_we);
		findViewById(R.id.bt_back_aboutWe).setOnClickListener(this);
		tvContent = (TextView) findViewById(R.id.about_us_content);
		tvCompany = (TextView) findViewById(R.id.et_name_comp_aboutMe);
		tvVersion = (TextView) findViewById(R.id.et_vession_aboutWe);
		tvCopy = (TextView) findViewById(R.id.tv_copy);
		// Request id 1 must match the case in mHandler that parses this reply.
		NetworkUtil.getAboutUs(mHandler, 1, this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// A bad JSON string, a missing status or data key, or a non-String obj lands
					// in the catch and leaves the views unchanged.
					JSONObject jsObj = new JSONObject((String) msg.obj);
					if ("200".equals(jsObj.getString("status"))) {
						JSONObject data = jsObj.getJSONObject("data");
						// optString gives an empty string for a missing key, so an absent field
						// blanks its view instead of throwing.
						tvContent.setText(data.optString("content"));
						tvCompany.setText(data.optString("companyName"));
						tvVersion.setText(data.optString("version"));
						tvCopy.setText(data.optString("copyright"));
					} else {
						SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, AboutWeActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
				SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, AboutWeActivity.this);
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
				SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, AboutWeActivity.this);
				break;
			}
		}
	};
}
