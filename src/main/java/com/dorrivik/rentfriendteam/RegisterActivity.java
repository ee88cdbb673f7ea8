/*
 * Registers an account by phone number in two server round trips: first an SMS code request, then
 * the registration itself. Taps reach getCode or registerVIP, which pass the request to
 * NetworkUtil together with mHandler and a what code. The reply comes back to mHandler as a JSON
 * string. The SMS reply must succeed first, because it stores mSessionId and registerVIP will not
 * send without it. The same handler also drives a 60-second countdown on the code button.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;

import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	// 控件初始化
	private EditText etPhone;
	private EditText etCode;
	private EditText etPwd;
	private Button btReg;
	private Button btGetCode;
	private ImageView ivLogo;
	private TextView tvlogin;
	// variables
	private String mCode;
	/**
	 * Set only from a status 200 SMS-code reply; while it is null, registerVIP refuses to send and
	 * asks for a code first.
	 */
	private String mSessionId;
	private String phone;
	private String pwd;
	/**
	 * Seconds left in the countdown; the runnable decrements it before each tick, and the handler
	 * resets it to 60 at zero so the next countdown starts over.
	 */
	private int count = 60;
	/**
	 * Kept in a field so it can be cancelled when the countdown ends, after a successful
	 * registration and in onDestroy.
	 */
	Runnable runnable;

	// 变量初始化
	private final int HANDLER_COUNT_DOWN_SMSCODE = 3333;

	// 回调顺序,初始化、接口请求返回、按钮动作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initView must run before setListener, which calls methods on the views that initView
		// assigns.
		initView();
		setListener();
	}

	// 控件的绑定
	private void initView() {
		etPhone = (EditText) findViewById(R.id.et_phone_reg);
		etCode = (EditText) findViewById(R.id.et_code_reg);
		etPwd = (EditText) findViewById(R.id.et_pwd_reg);
		btReg = (Button) findViewById(R.id.bt_begin_reg);
		btGetCode = (Button) findViewById(R.id.bt_getCode_reg);
		ivLogo = (ImageView) findViewById(R.id.iv_logo_reg);
		tvlogin = (TextView) findViewById(R.id.tv_login_with_number);
	}

	// 调用控件的监听器，添加事件
	private void setListener() {
		btReg.setOnClickListener(this);
		btGetCode.setOnClickListener(this);
		tvlogin.setOnClickListener(this);
	}

	// 控件的监听方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_getCode_reg:
			getCode();
			break;
		case R.id.bt_begin_reg:
			registerVIP();
			break;
		case R.id.tv_login_with_number:
			this.finish();
			break;
		default:
			break;
		}
	}

	// 获取验证码按钮倒计时
	public void smsTimeDown() {
		// Disabling the button blocks a second code request and a second runnable while this
		// countdown runs.
		btGetCode.setClickable(false);
		btGetCode.setText(String.valueOf(count));
		runnable = new Runnable() {

			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				count--;
				message.what = HANDLER_COUNT_DOWN_SMSCODE;
				message.arg1 = count;
				mHandler.sendMessage(message);
				// The runnable reposts itself after sending each tick, so ticks arrive one second
				// apart until the handler removes it.
				mHandler.postDelayed(this, 1000);
			}
		};
		mHandler.postDelayed(runnable, 1000);
	}

	// 注册动作
	private void registerVIP() {
		phone = etPhone.getText().toString().trim();
		if ("".equals(phone)) {
			SolroNixUtil.showToast("手机号不能为空", Toast.LENGTH_SHORT, this);
		} else {
			pwd = etPwd.getText().toString().trim();
			if ("".equals(pwd)) {
				SolroNixUtil.showToast("密码不能为空", Toast.LENGTH_SHORT, this);
			} else {
				String code = etCode.getText().toString().trim();
				if ("".equals(code)) {
					SolroNixUtil
							.showToast("验证码不能为空", Toast.LENGTH_SHORT, this);
				} else {
					// Validation checks phone, password, code and session id in that order, and
					// stops at the first failure with a toast.
					if (mSessionId == null) {
						SolroNixUtil.showToast("验证码不正确，请先获取验证码",
								Toast.LENGTH_SHORT, this);
					} else {
						NetworkUtil.register(phone, pwd, mSessionId, code,
								mHandler, NetworkUtil.HANDLER_REG_OK, this);
					}
				}
			}// if 密码
		}// if 手机
	}

	// 获取注册验证码
	private void getCode() {
		String phone = etPhone.getText().toString().trim();
		if ("".equals(phone)) {
			SolroNixUtil.showToast("请先输入手机号", Toast.LENGTH_SHORT, this);
			return;
		}
		NetworkUtil.getSmsCode(phone, mHandler, NetworkUtil.HANDLER_SEND_SMS_OK, this);
		// The countdown starts as soon as the request is handed off, whatever the server later
		// answers, so a failed request still locks the button for 60 seconds.
		smsTimeDown();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetworkUtil.HANDLER_SEND_SMS_OK:
				// get smsCode
				String response = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + response,
						ImageApplication.isRelease);
				try {
					JSONObject jsObj = new JSONObject(response);
					String status = jsObj.getString("status");
					// Any status other than the string 200 shows the server's message. A parse
					// error or a missing key shows the generic network toast instead.
					if ("200".equals(status)) {
						JSONObject jsData = jsObj.getJSONObject("data");
						mSessionId = jsData.getString("sessionId");
						mCode = jsData.getString("code");
					} else {
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT,
								RegisterActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, RegisterActivity.this);
				}
				break;
			case NetworkUtil.HANDLER_REG_OK:
				String resp = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + resp,
						ImageApplication.isRelease);
				try {
					JSONObject jsObj = new JSONObject(resp);
					String status = jsObj.getString("status");
					if ("200".equals(status)) {
						// register success
						SolroNixUtil.showToast("注册成功", Toast.LENGTH_SHORT, RegisterActivity.this);
						if (runnable != null) {
							// Stops the countdown before leaving, so no tick is posted to a
							// finished screen.
							mHandler.removeCallbacks(runnable);
						}
						Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT,
								RegisterActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, RegisterActivity.this);
				}
				break;
			// Countdown ticks share this handler with the network replies, so their what value
			// must not clash with HANDLER_SEND_SMS_OK or HANDLER_REG_OK.
			case HANDLER_COUNT_DOWN_SMSCODE:
				if (msg.arg1 <= 0) {
					// By the time this tick arrives, the runnable has already queued its next run;
					// removing it here ends the loop. Example: count at 1 gives a tick with arg1
					// 0, and its queued repost is cancelled here.
					mHandler.removeCallbacks(runnable);
					btGetCode.setText("");
					btGetCode.setText("获取验证码");
					btGetCode.setClickable(true);
					count = 60;
				} else {
					btGetCode.setText(String.valueOf(msg.arg1));
				}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the runnable stops reposting once the screen is gone.
		mHandler.removeCallbacks(runnable);
	}

}
