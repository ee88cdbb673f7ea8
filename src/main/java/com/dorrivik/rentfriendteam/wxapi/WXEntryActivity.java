/*
 * Receives WeChat's callback after a login or share request and, for a login, runs the token
 * exchange that yields the user's identity. api.handleIntent hands each incoming intent to onReq
 * or onResp; a successful authorization code starts a chain of network calls whose replies arrive
 * on mHandler tagged 1 to 4, and each parser stores tokens in fields the next step reads. The
 * chain runs code, tokens, token check, user info; a failed check refreshes the token and loops
 * back through the token parser. It ends with a broadcast to the login screen carrying openId and
 * nickname.
 */
package com.dorrivik.rentfriendteam.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.dorrivik.rentfriendteam.LoginActivity;
import com.dorrivik.rentfriendteam.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信接入API相关操作
 * 
 */
public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	// 登录凭证
	private String code;
	// 接口调用凭证
	private String accessToken;
	// 授权用户唯一标识
	private String openId;
	// 刷新凭证
	private String refreshToken;
	// 用户授权的作用域
	private String scope;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// 将该app注册到微信
		api.registerApp("YOUR_WX_APP_ID");

		// The intent that started the activity carries WeChat's result; handleIntent dispatches it
		// to onReq or onResp.
		api.handleIntent(getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	public void onReq(BaseReq req) {
		SolroNixUtil.i("TAG", "微信接收:" + req.getType(), ImageApplication.isRelease);
		switch (req.getType()) {

		case 6:
			Toast.makeText(this, "Launch From Weixin", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		SolroNixUtil.i("TAG", "微信发送 onReq", ImageApplication.isRelease);
		finish();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	public void onResp(BaseResp resp) {
		SolroNixUtil.i("TAG", "微信返回：" + resp.toString(), ImageApplication.isRelease);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			
			// Only an authorization reply carries a code; any other successful reply is treated as
			// a completed share.
			if(resp instanceof SendAuth.Resp){
				SolroNixUtil.i("TAG", "获取code成功：", ImageApplication.isRelease);
				String code = ((SendAuth.Resp) resp).code;
				String state = ((SendAuth.Resp) resp).state;
				String url = ((SendAuth.Resp) resp).url;
				SolroNixUtil.i("TAG", "code：" + code + " state: " + state + " url: " + url, ImageApplication.isRelease);
				// The reply comes back on mHandler with what 1 and is parsed by getJsonResult.
				NetworkUtil.getWeiXinToken(code, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", mHandler, 1, null);
			}else{
				SolroNixUtil.showToast("分享成功", Toast.LENGTH_SHORT, this);
				finish();
			}
			
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			SolroNixUtil.i("TAG", "用户取消：", ImageApplication.isRelease);
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			SolroNixUtil.i("TAG", "认证被否决：", ImageApplication.isRelease);
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets a reused instance process the new callback rather than
		// the one it was started with.
		setIntent(intent);
		api.handleIntent(getIntent(), this);
	}

	/**
	 * Routes each network reply by its what code: 1 and 3 are token replies (initial and
	 * refreshed), 2 is the token check and 4 the user info.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 2:
				getJsonResultCT(String.valueOf(msg.obj));
				break;
			case 3:
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 4:
				getJsonResultUser(String.valueOf(msg.obj));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 返回openid，accessToken
	 * 
	 * @param strResult
	 */
	private void getJsonResult(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			// getString throws when a key is missing, so an error reply lacking any of these four
			// fields lands in the catch and finishes the activity.
			accessToken = obj.getString("access_token");
			refreshToken = obj.getString("refresh_token");
			openId = obj.getString("openid");
			scope = obj.getString("scope");
			if (!accessToken.equals("")) {
				SolroNixUtil.i("TAG", "获取access_token成功：", ImageApplication.isRelease);
				// 拿到accessToken 请求ChekToken
				NetworkUtil.getWeiXinCkeckToken(accessToken, openId, mHandler, 2, null);
			
			} else {
				SolroNixUtil.i("TAG", "errcode：" + obj.getInt("errcode") + " errmsg:"
						+ obj.getString("errmsg"), ImageApplication.isRelease);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	// 是否有效（测试是否有效）
	private void getJsonResultCT(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			// errcode 0 means the token is still valid; any other value triggers a refresh whose
			// reply (what 3) goes back through getJsonResult and so checks the new token again.
			int errcode = obj.getInt("errcode");
			if (errcode == 0) {
				SolroNixUtil.i("TAG", "access_token有效：", ImageApplication.isRelease);
				//请求用户信息
				NetworkUtil.getWeiXinUserInfo(accessToken, openId, mHandler, 4, null);

			} else {
				SolroNixUtil.i("TAG", "errcode：" + errcode + " errmsg:"
						+ obj.getString("errmsg"), ImageApplication.isRelease);
				//token过期刷新token
				NetworkUtil.getWeiXinRefreshToken(refreshToken, "YOUR_WX_APP_ID", mHandler, 3, null);

			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	// 获取用户信息
	private void getJsonResultUser(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			String portrait = obj.getString("headimgurl");
			String nickname = obj.getString("nickname");
			SolroNixUtil.i("TAG", " 用户昵称：" + nickname + " 用户头像：" + portrait
					, ImageApplication.isRelease);

			// The broadcast is limited to this package and is sent only after user info has been
			// parsed. A reply that fails to parse anywhere in the chain finishes without it.
			Intent intent = new Intent(LoginActivity.ACTION_WEIXIN_LOGIN);
			intent.setPackage(getPackageName());
			intent.putExtra("WEIXIN_REQ_THIRD", true);
			intent.putExtra("openId", openId);
			intent.putExtra("nickname", nickname);
			sendBroadcast(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

}
