/*
 * Signs a member in, either with phone and password or through QQ, WeChat or Weibo authorization.
 * Every path ends in a NetworkUtil request whose reply arrives on mHandler. A reply with status
 * "200" is parsed into a MemberInfo, the phone and id are saved to the "PhoneNote" preferences, a
 * JPush alias is set, and the chat account is logged in. Only when that chat login succeeds does
 * the handler get HANDLER_HUANXIN_LOGIN_OK, broadcast the login and open MainActivity. WeChat
 * results arrive as a broadcast to MyReceiver, while QQ and Weibo results come back through
 * onActivityResult. One loading dialog is shown when a request starts and dismissed on the failure
 * paths.
 */
package com.dorrivik.rentfriendteam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.chat.DemoHXSDKHelper;
import com.solronix.rentfriend.fragment.RentFriendFragment;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.ExampleUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.ActionSheetDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaiceActivity implements View.OnClickListener{
	private EditText etPhone,etPwd;
	private TextView tvReg,tvforgetPwd;
	private Button btLogin;
	private String pwd;
	private String phone;
	/**
	 * Request codes that let onActivityResult tell registration and password-reset returns apart
	 * from SDK returns, so they must differ from the codes forwarded to Tencent there.
	 */
	private final int REQ_CODE_REG=3131;
	private final int REQ_CODE_FORGET_PWD=3232;
	/**
	 * Built lazily by showLoadingDialog and then reused for every later request.
	 */
	private Dialog dialog;
	private SharedPreferencesUtil mSharePrefrence;
	/**
	 * Holds the result of parsonMemberData, which is null unless the server answered status "200";
	 * the chat-login-success case acts only when this is non-null.
	 */
	private MemberInfo mMemberInfo;
	/**
	 * Set to true before the chat login starts; both chat callbacks act only while it is true.
	 */
	private boolean progressShow;
	/**
	 * Chat account read from the "memberInfo" preferences; the same string serves as chat user
	 * name and password.
	 */
	private String zhanghao="";
	
	private final int HANDLER_HUANXIN_LOGIN_OK=3336;//环信登陆成功
	private Context mContext;
	private ImageView ivQQ,ivWeixin,ivWeibo,ivLogo;
	private Tencent mTencent;
	/**
	 * Broadcast action MyReceiver is registered for; public and static so the sender of the WeChat
	 * result can use it.
	 */
	public static String ACTION_WEIXIN_LOGIN="com.dorrivik.rentfriendteam.weixin_login";
	private IWXAPI api;
    private MyReceiver myReciver;
    private SsoHandler mSsoHandler;
    /**授权认证信息**/
    private AuthInfo mAuthInfo;
    /**
     * Set by AuthListener when Weibo authorization completes, and read again by mListener to log
     * the uid.
     */
    private Oauth2AccessToken mAccessToken;
    /**用户信息接口**/
    private UsersAPI mUsersAPI;
    /**
     * Filled by the QQ user-info callback before it posts message 3, whose handler case sends it
     * to the server.
     */
    private String nickname;
    private UserInfo mInfo;
    

	/**
	 * Tells listeners of RentFriendFragment.ACTION_GET_MEMBERID that a member is now logged in;
	 * called only once the chat login has also succeeded.
	 */
	private void sendBdcastLogin() {
		Intent intent=new Intent(RentFriendFragment.ACTION_GET_MEMBERID);
		intent.putExtra("GET_MEMBERID", "登录成功");
		sendBroadcast(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext=this;
		
		// The SDK clients are created here because qqLogin, wxLogin and wbLogin use them directly
		// and never create them.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		
		    //初始化信息  新浪
		mAuthInfo=new AuthInfo(this,"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // wbLogin and chooseWeiboLoginWay depend on this handler, which is built from mAuthInfo
        // above.
        mSsoHandler=new SsoHandler(LoginActivity.this,mAuthInfo);
        
		// initView must run first, because setListener and initData both dereference the views it
		// looks up.
		initView();
		setListener();
		initData();
	}
	/**
	 * Opens MainActivity and finishes this activity, so Back does not return to the login screen.
	 */
	protected void handQQlogin() {
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Pre-fills the phone field from the "PhoneNote" preferences, skipping an empty value or the
	 * literal text "null". It also registers the WeChat receiver, which onDestroy unregisters.
	 */
	private void initData() {
		if(mSharePrefrence==null){
			mSharePrefrence=new SharedPreferencesUtil(this, "PhoneNote");
		}
		String rmbPhone = (String) mSharePrefrence.getSPValue("phone","");
		if(!"".equals(rmbPhone)&&!"null".equals(rmbPhone)){
			etPhone.setText(rmbPhone);
		}
		
		myReciver=new MyReceiver();
		registerReceiver(myReciver, new IntentFilter(ACTION_WEIXIN_LOGIN));
	}
	
	private void initView() {
		etPhone=(EditText)findViewById(R.id.et_phone_lgn);
		etPwd=(EditText)findViewById(R.id.et_pwd_lgn);
		tvReg=(TextView)findViewById(R.id.tv_reg_lgn);
		tvforgetPwd=(TextView)findViewById(R.id.tv_forgetPwd_lgn);
		btLogin=(Button)findViewById(R.id.bt_normal_login_lgn);
		
		ivQQ=(ImageView)findViewById(R.id.iv_qq_lgn);
		ivWeixin=(ImageView)findViewById(R.id.iv_weixin_lgn);
		ivWeibo=(ImageView)findViewById(R.id.iv_weibo_lgn);
	}

	private void setListener() {
		tvReg.setOnClickListener(this);
		tvforgetPwd.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		
		ivQQ.setOnClickListener(this);
		ivWeibo.setOnClickListener(this);
		ivWeixin.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Registration and password reset are started for a result, using distinct request codes,
		// so onActivityResult can recognize their return.
		switch (v.getId()) {
		case R.id.bt_normal_login_lgn:
			//用户登陆进行网络请求
			normalLogin();
			break;
		case R.id.tv_reg_lgn:
			Intent intentReg=new Intent(LoginActivity.this,RegisterActivity.class);
			startActivityForResult(intentReg, REQ_CODE_REG);
			break;
		case R.id.tv_forgetPwd_lgn:
			Intent intentPwd=new Intent(LoginActivity.this,FindPwdActivity.class);
			startActivityForResult(intentPwd, REQ_CODE_FORGET_PWD);
			break;
			
		case R.id.iv_qq_lgn:
			qqLogin();
			break;
		case R.id.iv_weixin_lgn:
			wxLogin();
			break;
		case R.id.iv_weibo_lgn:
			wbLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the input in order: empty phone, then phone format, then empty password. Values are
	 * trimmed first, so a phone of "  " becomes "" and shows the empty-phone toast. Only when
	 * every check passes is the request sent and the dialog shown.
	 */
	private void normalLogin() {
		phone = etPhone.getText().toString().trim();
		if("".equals(phone)){
			SolroNixUtil.showToast("手机号不能为空", Toast.LENGTH_SHORT, this);
		}else if(!(SolroNixUtil.isPhoneNumber(phone))){
			SolroNixUtil.showToast("手机格式不正确~", Toast.LENGTH_SHORT, this);
		}else{
			pwd = etPwd.getText().toString().trim();
			if("".equals(pwd)){
				SolroNixUtil.showToast("密码不能为空", Toast.LENGTH_SHORT, this);
			}else{
				// The server reply comes back to mHandler as a HANDLER_LOGIN message.
				NetworkUtil.login(phone, pwd, mHandler, NetworkUtil.HANDLER_LOGIN, this);
				showLoadingDialog();
			}
		}
	}
	
	
	/**
	 * Created during construction on the main thread, so every case below runs on the UI thread
	 * and may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Password login and third-party login replies share one parser; its result decides
			// whether the later chat-success case proceeds.
			case NetworkUtil.HANDLER_LOGIN:
				mMemberInfo = parsonMemberData(msg);
				break;
				
			case NetworkUtil.HANDLER_THIRD_LOGIN:
				mMemberInfo = parsonMemberData(msg);
				break;
			/**QQ用户信息获取完成，请求服务器登录**/
			case 3:
				SolroNixUtil.i("TAG", "昵称："+nickname+" 头像："+msg.obj, ImageApplication.isRelease);
				NetworkUtil.thirdLogin(mTencent.getOpenId(), nickname, 2,mHandler, NetworkUtil.HANDLER_THIRD_LOGIN, LoginActivity.this);
				showLoadingDialog();
				break;
				
			/** 极光设置别名 **/
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), String.valueOf(msg.obj), null, mAliasCallback);
				break;
				
				
			/** 环信登录成功 **/
			case HANDLER_HUANXIN_LOGIN_OK:
				if (mMemberInfo != null) {
					SolroNixUtil.showToast("登陆成功",Toast.LENGTH_SHORT, getApplicationContext());
					sendBdcastLogin();
					dialog.dismiss();
					Intent intent2 = new Intent(LoginActivity.this,MainActivity.class);
					startActivity(intent2);
					finish();
				}
				break;
					
			// Both failure codes close the loading dialog and explain the failure with a toast.
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL://访问服务器失败
				dialog.dismiss();
				SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, LoginActivity.this);
				break;
				
			case NetworkUtil.HANDLER_REQ_SERVER_ERROR://服务器异常
				dialog.dismiss();
				SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, LoginActivity.this);
				break;


			// Unknown message codes are ignored.
			default:
				return;
			}
			
		}

	};

	/**
	 * Expects msg.obj to be a JSON string with a "status" field. On "200" it parses the member,
	 * saves phone and id, caches the member, sets the push alias when the account is non-empty,
	 * and starts the chat login. Any other status dismisses the dialog and toasts the server's
	 * "message". A JSONException, for example from missing "status", dismisses the dialog and
	 * returns null, so a non-null result means status "200".
	 */
	private MemberInfo parsonMemberData(Message msg) {
		String str = (String) msg.obj;
		SolroNixUtil.i("TAG", "服务器字段: "+str, ImageApplication.isRelease);
		MemberInfo memberInfo = null;
		try {
			JSONObject jsObj = new JSONObject(str);
			String status = jsObj.getString("status");
			if("200".equals(status)){
				//登录成功，保存手机号和会员ID
				 memberInfo = Parser.parserMemberInfo(jsObj);
				 
				 if(mSharePrefrence==null){
					mSharePrefrence=new SharedPreferencesUtil(this, "PhoneNote");
				 }
				 mSharePrefrence.saveSPValue("phone", memberInfo.getPhone());
				 mSharePrefrence.saveSPValue("id", memberInfo.getId());
				 
				 //缓存个人信息
				 Parser.saveMemberInfo(this,memberInfo);
				 
				 new SharedPreferencesUtil(this, "memberInfo");
				
				/** 极光推送 **/
				String alias = memberInfo.getZhanghao();
				// The push alias is the account value, the same one setChatLogin uses for the chat
				// login.
				if(!alias.equals("")){
					//更新推送
					setAlias(alias);
				}
				
				/** 环信登录 **/
				setChatLogin();	
			}else{
				dialog.dismiss();	
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, this);
				
			}			
		} catch (JSONException e) {
			dialog.dismiss();
			e.printStackTrace();
		}
		return memberInfo;
			
	}

	/**
	 * Reads the account under key "zhanghao" from the "memberInfo" preferences and logs in to chat
	 * with it. The callbacks do UI work only through runOnUiThread or mHandler.
	 */
	private void setChatLogin() {
		progressShow = true;
		// 需要环信的账号和密码
		zhanghao = (String) new SharedPreferencesUtil(mContext,"memberInfo").getSPValue("zhanghao", "");
		Log.i("ChatLogin", "当前登录的环信账号："+ zhanghao);
		mHandler.obtainMessage();
		EMChatManager.getInstance().login(zhanghao, zhanghao,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						if (progressShow) {
							// 登录成功操作
							ImageApplication.getInstance().setUserName(
									zhanghao);
							ImageApplication.getInstance().setPassword(
									zhanghao);
							Log.i("ChatLogin", "保存成功了，且登录成功了");
							// If loading conversations throws, the chat session is logged out, a
							// failure toast is shown and the method returns without posting the
							// success message, so the login screen stays open.
							try {
								EMChatManager.getInstance().loadAllConversations();
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										DemoHXSDKHelper.getInstance().logout(true, null);
										Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
									}
								});
								return;
							}

							// 更新当前用户的nick，失败时记录日志
							boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(ImageApplication.currentUserNick.trim());
							if (!updatenick) {
								Log.e("LoginActivity", "update current user nick fail");
							}
							mHandler.sendEmptyMessage(HANDLER_HUANXIN_LOGIN_OK);
						}

					}

					@Override
					public void onProgress(int progress,
							String status) {

					}

					@Override
					public void onError(final int code,
							final String message) {
						// The toast includes the SDK's error message and the loading dialog is
						// closed, leaving the user on this screen.
						if (progressShow) {
							runOnUiThread(new Runnable() {
								public void run() {
										Toast.makeText(
															getApplicationContext(),
															getString(R.string.Login_failed)
																	+ message,
															Toast.LENGTH_SHORT).show();
										// 取消上边弹出的进度对话框
										dialog.dismiss();

								}
							});
						}
					}
				});
	}
	
	/**
	 * The first call builds the dialog and sets its "登录中..." text; later calls only show the same
	 * instance again.
	 */
	private void showLoadingDialog() {
 		if(dialog==null){
 			dialog = SolroNixUtil.getCustomeDialog(this, R.style.load_dialog, R.layout.custom_progress_dialog);
 			TextView tvText = (TextView) dialog.findViewById(R.id.dialogText);
 			tvText.setText("登录中...");	
 			dialog.show();
 		}else{
 			dialog.show();
 		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回按钮
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
		/*****微信登录*******/
		private void wxLogin() {
			if (api.isWXAppInstalled()) {
			} else {
				SolroNixUtil.i("TAG", "请先安装微信", ImageApplication.isRelease);
			}
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_com.dorrivik.rentfriendteam";
			api.sendReq(req);
		}

		/*****新浪微博登录*******/
		private void wbLogin() {
			// The result returns through onActivityResult, which hands it to authorizeCallBack and
			// then to AuthListener.
			mSsoHandler.authorize(new AuthListener());
		}
		/*****qq登录*******/
		private void qqLogin() {
				// Requests scope "all"; onActivityResult also forwards QQ result codes to this
				// same listener.
				mTencent.login(this, "all", loginIUListener);
		}
		
		/**
		 * BaseUiListener first rejects a null or empty response; this override then stores the
		 * token and openid and fetches the user's profile.
		 */
		IUiListener loginIUListener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				initOpenidAndToken(values);
				updateUserInfo();
			}

		};
		
		//获取QQ的用户信息
		private void updateUserInfo() {
			if (mTencent != null && mTencent.isSessionValid()) {
				IUiListener listener = new IUiListener() {

					@Override
					public void onError(UiError e) {
						SolroNixUtil.i("TAG", "获取用户信息onError: code: " + e.errorCode
								+ " + msg: " + e.errorMessage + " + detail: "
								+ e.errorDetail, ImageApplication.isRelease);
					}

					@Override
					public void onComplete(final Object response) {
						Message msg = new Message();
						JSONObject jsonObj = (JSONObject) response;
						try {
							nickname = jsonObj.getString("nickname");
							if (jsonObj.has("figureurl")) {
								String portrait = jsonObj
										.getString("figureurl_qq_2");
								msg.obj = portrait;
							}
							msg.what = 3;//下一步开始请求服务器数据了
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						
					}
				};
				mInfo = new UserInfo(this, mTencent.getQQToken());
				mInfo.getUserInfo(listener);
			}
		}
		
		/**
		 * Applies the token, expiry and openid only when all three are non-empty. Any exception,
		 * such as a missing key, is swallowed and mTencent is left unchanged, so the
		 * isSessionValid check in updateUserInfo decides what happens next.
		 */
		protected void initOpenidAndToken(JSONObject jsonObject) {
			try {
				String token = jsonObject.getString("access_token");
				String expires = jsonObject.getString("expires_in");
				String openId = jsonObject.getString("openid");
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openId)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
				}
			} catch (Exception e) {
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(requestCode==REQ_CODE_REG){//注册界面回来了
				if(resultCode==Activity.RESULT_OK){
					SolroNixUtil.i("TAG", "注册通过，可以进行登录", ImageApplication.isRelease);
				}
			}else if(requestCode==REQ_CODE_FORGET_PWD){//密码重置界面回来了
				if(resultCode==Activity.RESULT_OK){
					SolroNixUtil.i("TAG", "密码重置通过，可以进行登录", ImageApplication.isRelease);
				}
			}else{
				SolroNixUtil.i("TAG", "-->onActivityResult " + requestCode
						+ " resultCode=" + resultCode, ImageApplication.isRelease);
				// QQ登录回调的请求码
				if (requestCode == 11101
						|| requestCode == 10102) {
					Tencent.onActivityResultData(requestCode, resultCode, data,
							loginIUListener);
				}
				
				/**新浪登录**/
				 if(mSsoHandler!=null){
			            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			        }
			}
			
			
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
		/**新浪**/
		 class AuthListener implements WeiboAuthListener {

	         @Override
	         public void onComplete(Bundle values) {
	             // 从Bundle中解析Token
	             mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	             mAccessToken.getPhoneNum();
	             if (mAccessToken.isSessionValid()) {
				     mUsersAPI=new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
				     long uid=Long.parseLong(mAccessToken.getUid());
				     mUsersAPI.show(uid, mListener);

	             } else {
	                 String code = values.getString("code");
	                 SolroNixUtil.showToast("授权失败\n" + "Obtained the code: " + code, Toast.LENGTH_SHORT, LoginActivity.this);
	             }
	         }

	         @Override
	         public void onCancel() {
	        	 SolroNixUtil.showToast("取消授权", Toast.LENGTH_SHORT, LoginActivity.this);
	         }

	         @Override
	         public void onWeiboException(WeiboException e) {
	        	 SolroNixUtil.showToast("Auth exception : " + e.getMessage(), Toast.LENGTH_SHORT, LoginActivity.this);
	         }
	    }
		 
		 /** QQ **/
		 private class BaseUiListener implements IUiListener {

				@Override
				public void onComplete(Object response) {
					if (null == response) {
						SolroNixUtil.showToast("返回为空! 登录失败", Toast.LENGTH_SHORT, LoginActivity.this);
						return;
					}
					JSONObject jsonResponse = (JSONObject) response;
					if (null != jsonResponse && jsonResponse.length() == 0) {
						SolroNixUtil.showToast("返回为空! 登录失败", Toast.LENGTH_SHORT, LoginActivity.this);
						return;
					}
					doComplete((JSONObject) response);
				}

				protected void doComplete(JSONObject values) {

				}

				@Override
				public void onError(UiError e) {
					SolroNixUtil.i("TAG", "onError: code: " + e.errorCode + " + msg: "
							+ e.errorMessage + " + detail: " + e.errorDetail, ImageApplication.isRelease);
				}

				@Override
				public void onCancel() {
					SolroNixUtil.i("TAG", "onCancel:", ImageApplication.isRelease);
				}
			}
		    
		    
		    //选择微博授权方式
		    private void chooseWeiboLoginWay() {
		    	new ActionSheetDialog(LoginActivity.this).builder()
						.setCanceledOnTouchOutside(true).setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.addSheetItem("SSO授权登录", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mSsoHandler.authorize(new AuthListener());
									}
								})
						.addSheetItem("手机短信授权 ", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mSsoHandler.registerOrLoginByMobile("验证码登录",new AuthListener());
									}
								})
						.show();
			}
		    
		    
		    
	 /**接收微信登录授权后的结果广播**/
		class MyReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getBooleanExtra("WEIXIN_REQ_THIRD", false)) {
					SolroNixUtil.i("TAG", "接收到微信广播", ImageApplication.isRelease);
					NetworkUtil.thirdLogin(intent.getStringExtra("openId"), intent.getStringExtra("nickname"),1, mHandler, NetworkUtil.HANDLER_THIRD_LOGIN, LoginActivity.this);
					showLoadingDialog();
				}
			}

		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(myReciver);
		}

	    /** 极光设置 **/
	    private static final int MSG_SET_ALIAS = 1006;
		/**
		 * Code 0 needs nothing more. On 6002 the alias message is queued again after 1000 * 60 =
		 * 60000 ms, but only while the network is connected; other codes just build a log string.
		 */
		private final TagAliasCallback mAliasCallback=new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
	            switch (code) {
	            case 0:
	                break;
	            case 6002:
	                // 延迟 60 秒来调用 Handler 设置别名
	                if (ExampleUtil.isConnected(getApplicationContext())) {//注意此处外部类的引用
	                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
	                }
	                break;
	            default:
	                String logs = "Failed with errorCode = " + code;
	                break;
	            }
			}
		};
		/**
		 * An empty alias or one rejected by ExampleUtil.isValidTagAndAlias is dropped. Otherwise
		 * the JPush call goes through mHandler, so first attempts and delayed retries share the
		 * MSG_SET_ALIAS case.
		 */
		private void setAlias(String alias) {
	        if (TextUtils.isEmpty(alias)) {
	            
	            return;
	        }
	        if (! ExampleUtil.isValidTagAndAlias(alias)) {
	            return;
	        }
	        // 通过 Handler 调用 JPush 接口来设置别名
	      mHandler.sendMessage( mHandler.obtainMessage(MSG_SET_ALIAS,
                    alias));
	    }
	    
	    //百度统计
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
		
		/**新浪登录获取用户信息**/
		 private RequestListener mListener = new RequestListener() {
		        @Override
		        public void onComplete(String response) {
		            if (!TextUtils.isEmpty(response)) {
		            	String uname = null, screen_name = null, profile_image_url = null,portrait;
		            	
		            	try{
		        			   JSONObject jsonUserInfo = new JSONObject(response);
		        			   screen_name=jsonUserInfo.getString("screen_name");
		        			   profile_image_url=jsonUserInfo.getString("profile_image_url");
		        			   
		        		   }catch(JSONException e){
		        			   e.printStackTrace();
		        		   }
		            	
		                // 调用 User#parse 将JSON串解析成User对象
		                User user = User.parse(response);
		                String idStr=user.idstr;
		                uname=user.screen_name;
		                portrait=user.profile_image_url;
		                SolroNixUtil.i("TAG", "int64 uid:" + user.id+ " 字符串 uid:"+idStr +"  Uid:"+mAccessToken.getUid(), ImageApplication.isRelease);
		                if (user == null) {
		                	SolroNixUtil.showToast("response: " + response, Toast.LENGTH_SHORT, LoginActivity.this);
		                } else {
		                	NetworkUtil.thirdLogin(idStr, uname,3,mHandler, NetworkUtil.HANDLER_THIRD_LOGIN, LoginActivity.this);
		                	showLoadingDialog();
		                }
		            }
		        }

		        @Override
		        public void onWeiboException(WeiboException e) {
		            ErrorInfo info = ErrorInfo.parse(e.getMessage());
		            String tag = "TAG"+info.toString();
		            SolroNixUtil.showToast(tag, Toast.LENGTH_SHORT, LoginActivity.this);
		            SolroNixUtil.i("TAG", "错误信息："+info.toString(), ImageApplication.isRelease);
		        }
		    };
	
}
