/*
 * Resets a forgotten password in two steps: the code button sends the phone number for an SMS code
 * and starts a 60-second countdown on that button, and the confirm button sends the phone, new
 * password, typed code and the session id from the first reply. Both network calls report back
 * through mHandler, which parses each JSON reply and also drives the countdown ticks. The session
 * id links the two steps, so confirm is refused until a code request has succeeded. On a
 * successful reset the screen returns RESULT_OK with its starting intent and closes.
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;

import org.json.JSONObject;

/**
 * @Description 找回密码页面
 */
public class FindPwdActivity extends Activity implements View.OnClickListener {

	Button btBack;
	Button btGetCode;
	Button btComfirm;
	EditText etPhone;
	EditText etCode;
	EditText etPwd;

	/**
	 * Set only from a code reply with status "200"; while it is null, resetPwd refuses to submit.
	 */
	private String mSessionId;
	private String mCode;					// 接收到的服务器的验证码

	/**
	 * The countdown task is null until smsTimeDown first runs, and smsTimeDown replaces it with a
	 * new one each time.
	 */
	Runnable runnable;
	/**
	 * Seconds left on the countdown; each tick decrements it, and it goes back to 60 when it
	 * reaches zero.
	 */
	private int count = 60;
	/**
	 * Code for countdown tick messages; it shares mHandler's switch with the NetworkUtil reply
	 * codes, so it must not equal any of them.
	 */
	private final int HANDLER_COUNT_DOWN_SMSCODE = 3333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);

		// initView must run before setListener, which calls methods on the buttons that initView
		// looks up.
		initView();
		setListener();
	}

	/**
	 * @Description 初始化组件
	 */
	private void initView() {
		etPhone = (EditText) findViewById(R.id.et_phone_findPwd);
		etCode = (EditText) findViewById(R.id.et_code_findPwd);
		etPwd = (EditText) findViewById(R.id.et_set_newPwd_findPwd);
		btBack = (Button) findViewById(R.id.bt_back_findPwd);
		btGetCode = (Button) findViewById(R.id.bt_getCode_findPwd);
		btComfirm = (Button) findViewById(R.id.bt_comfirm_findPwd);
	}
	
	/**
	 * @Description 设置组件监听
	 */
	private void setListener() {
		btBack.setOnClickListener(this);
		btGetCode.setOnClickListener(this);
		btComfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_findPwd:
			finish();
			break;
		case R.id.bt_getCode_findPwd:
			// 获取验证码
			getCode();
			break;
		case R.id.bt_comfirm_findPwd:
			// 确认按钮
			resetPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the phone, new password and code in that order and stops with a toast at the first
	 * empty one. It then needs a session id from an earlier code request, and only when all of
	 * these pass does it send the reset; the reply arrives as HANDLER_FORGET_PWD.
	 */
	private void resetPwd() {
		String phone = etPhone.getText().toString().trim();
		if("".equals(phone)){
			SolroNixUtil.showToast("手机号不能为空", Toast.LENGTH_SHORT, this);
			return;
		}

		String pwd = etPwd.getText().toString().trim();
		if("".equals(pwd)){
			SolroNixUtil.showToast("密码不能为空", Toast.LENGTH_SHORT, this);
			return;
		}

		String code = etCode.getText().toString().trim();
		if("".equals(code)){
			SolroNixUtil.showToast("验证码不能为空", Toast.LENGTH_SHORT, this);
			return;
		}
		if(mSessionId == null){
			SolroNixUtil.showToast("验证码不正确，请先获取验证码", Toast.LENGTH_SHORT, this);
			return;
		}

		// 网络请求-找回密码
		NetworkUtil.forgetPwd(phone, pwd, mSessionId, code, mHandler, NetworkUtil.HANDLER_FORGET_PWD, this);
	}

	/**
	 * Needs a non-empty phone. The countdown starts as soon as the request is sent, without
	 * waiting for the reply, so the button stays locked for the full countdown whatever the reply
	 * says.
	 */
	private void getCode() {
		String phone = etPhone.getText().toString().trim();
		if("".equals(phone)){
			SolroNixUtil.showToast("请先输入手机号", Toast.LENGTH_SHORT, this);
			return;
		}
		// 网络请求-获取验证码
		NetworkUtil.getSmsCode(phone, mHandler, NetworkUtil.HANDLER_SEND_SMS_OK, this);
		smsTimeDown();		// 60秒倒计时
	}

	/**
	 * Created during construction of the activity on the main thread, so its cases run there and
	 * may touch views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLER_COUNT_DOWN_SMSCODE:
				// Worked example: count starts at 60, so the first tick a second later sends 59
				// and the button shows "59"; the sixtieth tick sends 0 and takes the else branch.
				if (msg.arg1 > 0) {
					btGetCode.setText(String.valueOf(msg.arg1));
				}else {
					// The tick that sent 0 has already re-posted itself before this message is
					// handled, so removing it here is what stops the loop. The label and
					// clickability are then restored, and count is reset so the next request
					// starts again at 60.
					mHandler.removeCallbacks(runnable);
					btGetCode.setText("");
					btGetCode.setText("获取验证码");
					btGetCode.setClickable(true);
					count = 60;
				}
				break;
			case NetworkUtil.HANDLER_SEND_SMS_OK:
				String retVal = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + retVal, ImageApplication.isRelease);
				// Any parse failure, including a missing field, lands in the catch and shows the
				// generic network error toast.
				try {
					JSONObject jsObj = new JSONObject(retVal);
					String status = jsObj.getString("status");
					// Status is compared as a string; any value other than "200" shows the
					// server's message field instead.
					if("200".equals(status)){
						JSONObject jsData = jsObj.getJSONObject("data");
						mSessionId = jsData.getString("sessionId");		// 服务器的sessionId
						mCode = jsData.getString("code");
					}else{
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, FindPwdActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, FindPwdActivity.this);
				}
				break;

			case NetworkUtil.HANDLER_FORGET_PWD:
				String resultVal = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + resultVal, ImageApplication.isRelease);
				try {
					JSONObject jsObj = new JSONObject(resultVal);
					String status = jsObj.getString("status");
					if("200".equals(status)){
						SolroNixUtil.showToast("密码修改成功", Toast.LENGTH_SHORT, FindPwdActivity.this);
						// runnable is still null if no code was requested on this screen, hence
						// the check.
						if(runnable != null){
							mHandler.removeCallbacks(runnable);
						}

						// The result carries back the unchanged intent that started this screen.
						Intent intent1 = getIntent();
						setResult(Activity.RESULT_OK, intent1);
						finish();
					}else{
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, FindPwdActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, FindPwdActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Description 获取验证码后，验证码倒计时
	 * @time 60秒
	 */
	public void smsTimeDown(){
		// Turning off clicks blocks a second request while the countdown runs; the first number
		// appears at once, and ticks follow every 1000 ms.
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
				// Each tick re-posts itself, so the loop keeps running until the handler removes
				// it at zero or onDestroy removes it.
				mHandler.postDelayed(this, 1000);
			}
		};
		mHandler.postDelayed(runnable, 1000);
	}

	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// StatService is given each resume of this page and, in onPause, the matching pause.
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
		// Removes the pending tick so it does not fire after the screen is destroyed.
		mHandler.removeCallbacks(runnable);
	}
}
