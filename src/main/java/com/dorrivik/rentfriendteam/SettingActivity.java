/*
 * Routes taps on the settings screen to feedback, the user agreement, about, online customer
 * service, a cache notice, an update check and logout. On creation it asks the server for system
 * settings through NetworkUtil. mHandler parses a status 200 reply into systemInfo, which the
 * agreement, about and customer-service entries read later. Until that reply arrives systemInfo is
 * null, so the agreement entry does nothing and the other two open without it. Logout clears the
 * stored member info and returns to the login screen.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.SystemInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

/**
 * 设置界面
 *
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	Button btBack;
	Button btQuit;
	LinearLayout llFeedBack;
	LinearLayout llProtocol;
	LinearLayout llOnlineServicer;
	LinearLayout llAboutWe;
	LinearLayout llClearChache;
	LinearLayout llVerssionUpdate;
	/**
	 * This stays null until a successful settings reply is parsed, and remains null if the reply
	 * fails or cannot be parsed.
	 */
	private SystemInfo systemInfo;
	private String pro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		setListener();
		initData();
	}
	
	private void initData() {
		// The request is sent after the listeners are set, so taps can arrive before the reply and
		// must cope with a null systemInfo.
		NetworkUtil.getSystemSettings(mHandler, NetworkUtil.HANDLER_GET_SYSTEM_SETTINGS, this);
	}

	private void initView() {
		btBack = (Button)findViewById(R.id.bt_back_setting);
		btQuit = (Button)findViewById(R.id.bt_quit_setting);
		llFeedBack = (LinearLayout)findViewById(R.id.ll_feedBack_setting);
		llProtocol = (LinearLayout)findViewById(R.id.ll_user_protocol_setting);
		llAboutWe = (LinearLayout)findViewById(R.id.ll_aboutWe_setting);
		llClearChache = (LinearLayout)findViewById(R.id.ll_clear_chache_setting);
		llVerssionUpdate  = (LinearLayout)findViewById(R.id.ll_verssion_update_setting);
		llOnlineServicer = (LinearLayout)findViewById(R.id.ll_online_customServicer);
	}
	
	private void setListener() {
		btBack.setOnClickListener(this);
		btQuit.setOnClickListener(this);
		llFeedBack.setOnClickListener(this);
		llProtocol.setOnClickListener(this);
		llAboutWe.setOnClickListener(this);
		llClearChache.setOnClickListener(this);
		llVerssionUpdate.setOnClickListener(this);
		llOnlineServicer.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One intent is built per tap and each case sets its own target; the back, cache, update
		// and quit cases leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_back_setting:
			this.finish();
			break;
		case R.id.ll_feedBack_setting:
			intent.setClass(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_user_protocol_setting:
			// Until the HANDLER_GET_SYSTEM_SETTINGS reply has been parsed, tapping the protocol entry
			// does nothing and gives no feedback.
			if(systemInfo == null){
				return;
			}
			pro = systemInfo.getAgreement();
			// Compares against the literal text null, so an agreement holding that word is not
			// shown. Any other value, including an empty one, opens ProtocolActivity.
			if(!"null".equals(pro)){
				intent.setClass(this, ProtocolActivity.class);
				intent.putExtra("protocol", pro);
				startActivity(intent);
			}
			break;
		case R.id.ll_clear_chache_setting:
			SolroNixUtil.showToast("当前没有缓存数据!", Toast.LENGTH_SHORT, this);
			break;
		case R.id.ll_verssion_update_setting:
			// Turns off the library's own popup, so the listener below decides what to show for
			// each result.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// The listener is registered before update is called so this check's result reaches
			// it; it shows the update dialog or a toast depending on the status.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(SettingActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(SettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			UmengUpdateAgent.update(this);
			break;
		case R.id.ll_aboutWe_setting:
			intent.setClass(this, AboutWeActivity.class);
			if(systemInfo != null){
				// The extra is added only once the settings have loaded; otherwise AboutWeActivity
				// opens without it.
				intent.putExtra("systemInfo", systemInfo);
			}
			startActivity(intent);
			break;
		case R.id.ll_online_customServicer:
			intent.setClass(this, CustomerServiceOnlineActivity.class);
			if(systemInfo != null){
				intent.putExtra("systemInfo", systemInfo);
			}
			startActivity(intent);
			break;
		case R.id.bt_quit_setting:
			loginOut();
			break;
		default:
			break;
		}
	}

	private void loginOut() {
		SharedPreferencesUtil sharePreferences = new SharedPreferencesUtil(this, "memberInfo");
		// Clearing memberInfo means screens that read it later get their defaults. For example,
		// the refund screen then gets an empty member id.
		sharePreferences.clearSPValue();
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		// Only this screen is finished; activities below it are not finished here.
		this.finish();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetworkUtil.HANDLER_GET_SYSTEM_SETTINGS:
				// systeminfo
				String response = (String)msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: "+response,ImageApplication.isRelease);
				try {
					JSONObject jsObj = new JSONObject(response);
					String status = jsObj.getString("status");
					// Only status 200 fills systemInfo; other statuses toast the server's message.
					if("200".equals(status)){
						// success
						systemInfo = Parser.parserSystemInfo(jsObj);
					}else{
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, SettingActivity.this);
					}
				} catch (Exception e) {
					// Parse failures are only printed, with no toast, and they leave systemInfo
					// unchanged.
					e.printStackTrace();
				}
				break;
			// HANDLER_REQ_SERVER_FAIL and HANDLER_REQ_SERVER_ERROR are the failure codes handled here
			// besides the HANDLER_GET_SYSTEM_SETTINGS reply. They show a network-failure toast and a
			// server-error toast.
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
				SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, SettingActivity.this);
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
				SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, SettingActivity.this);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
