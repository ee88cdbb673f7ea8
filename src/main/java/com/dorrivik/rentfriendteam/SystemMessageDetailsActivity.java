/*
 * Shows the content of one system message chosen by the "winmsdId" intent extra. onCreate binds
 * the back button and text view. initData then asks NetworkUtil for the details, sending that id
 * and the device's ANDROID_ID, with replies to mHandler under code 1. The handler parses the JSON
 * data array into SystemMessage objects, keeps the first one and writes its content into tvContent
 * through updateView.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.SystemMessage;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageDetailsActivity extends Activity implements View.OnClickListener {

	private Button btBack;
	private TextView tvContent;

	/**
	 * 系统消息bean类
	 */
	private SystemMessage mSysMessage;

	/**
	 * Handles request code 1 (the details response) and NetworkUtil's HANDLER_REQ_SERVER_FAIL and
	 * HANDLER_REQ_SERVER_ERROR, which trigger network or server error toasts.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				String response = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: "+response, ImageApplication.isRelease);
				try {
					JSONObject jsObj = new JSONObject(response);
					String status = jsObj.getString("status");
					if("200".equals(status)){
						ArrayList<SystemMessage> rSysMessages = new ArrayList<SystemMessage>();
						JSONArray jsArray = jsObj.getJSONArray("data");
						// Every entry is parsed though only index 0 is shown; an entry missing any
						// of the four string keys throws, and nothing is shown.
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject jsOrder = jsArray.getJSONObject(i);
							SystemMessage sysMessage = new SystemMessage();
							sysMessage.setTime(jsOrder.getString("time"));
							sysMessage.setId(jsOrder.getString("id"));
							sysMessage.setCaption(jsOrder.getString("caption"));
							sysMessage.setContent(jsOrder.getString("content"));
							rSysMessages.add(sysMessage);
						}
						// An empty data array makes get(0) throw IndexOutOfBoundsException, which
						// the catch below takes with only a stack trace. The text then stays as
						// the layout set it, and no toast appears.
						mSysMessage = rSysMessages.get(0);
						updateView();
					}else{
						// If the "message" key is missing, the throw lands in the catch and no
						// toast is shown.
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, SystemMessageDetailsActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL:// 网络异常
				SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, SystemMessageDetailsActivity.this);
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_ERROR:// 服务器异常
				SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, SystemMessageDetailsActivity.this);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_message_details);
		// initView must run before setListener and initData: setListener needs btBack, and the
		// reply's updateView needs tvContent.
		initView();
		setListener();
		initData();
	}
	
	protected void updateView(){
		tvContent.setText(mSysMessage.getContent());
	}

	private void initData() {
		// getStringExtra returns null when the caller passed no "winmsdId"; the value goes to the
		// request unchecked.
		String winmsdId = getIntent().getStringExtra("winmsdId");
		String macId = getDevieceId();//设备Id
		NetworkUtil.getSystemMessageDetails(winmsdId, macId, mHandler, 1, this);
	}

	// 获取控件
	private void initView() {
		btBack = (Button)findViewById(R.id.bt_back_sysMesDetails);
		tvContent = (TextView)findViewById(R.id.tv_message_sysMesDetails);

	}

	// 设置事件监听
	private void setListener() {
		btBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_sysMesDetails:// 返回
			finish();
			break;

		}
	}

	//获取手机的deviceId 
		private String getDevieceId(){
			return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);  
		}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the analytics library can time each visit to
		// this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
