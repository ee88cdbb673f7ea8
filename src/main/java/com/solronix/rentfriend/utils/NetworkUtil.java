/*
 * Static helpers that each build form parameters for one server endpoint and pass them to
 * getHttpData. getHttpData runs the request on an AsyncHttpClient and reports the result through
 * an Android Handler. The caller supplies a Handler and a message code. On success that code
 * arrives with the response body as a String in msg.obj; on a reported failure
 * HANDLER_REQ_SERVER_FAIL arrives instead; if starting the request throws,
 * HANDLER_REQ_SERVER_ERROR arrives. Some helpers check the phone or password first and, on bad
 * input, show a toast and send no message at all. Server URLs derive from SERVER, the WEIXIN
 * helpers from WEIXIN, and the WEIXIN helpers are the only ones that use GET.
 */
package com.solronix.rentfriend.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solronix.rentfriend.application.ImageApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class NetworkUtil {

	// 用到的服务器地址
	public static final String SERVER = System.getProperty("rentfriend.server", "http://203.0.113.10");
	/**
	 * Each base path ends in a slash, so an endpoint name is appended directly: MEMBER_IP +
	 * "login?" gives SERVER + "/zhuyou/rest/api/member/login?". MEMBER_IP, SYSTEM_IP and ODER_IP
	 * are subpaths of this API root.
	 */
	public static final String HTTP_URL_IP = SERVER + "/zhuyou/rest/api/";
	public static final String MEMBER_IP = SERVER + "/zhuyou/rest/api/member/";
	public static final String SYSTEM_IP = SERVER + "/zhuyou/rest/api/system/";
	public static final String ODER_IP = SERVER + "/zhuyou/rest/api/order/";
	public static final String IMG_URL=SERVER + "/zhuyou/";
	public static final String Video_URL=SERVER + "/zhuyou/uploadfiles/";
	/**
	 * Host for the WEIXIN helpers, overridable through the rentfriend.weixin system property in
	 * the same way as SERVER and fixed at class load.
	 */
	public static final String WEIXIN = System.getProperty("rentfriend.weixin", "https://api.weixin.qq.com");

	/**
	 * These names carry no base path, so on their own they are not URLs and must be appended to a
	 * base such as MEMBER_IP or SYSTEM_IP. The constants built with a base further down are
	 * already complete URLs.
	 */
	public static final String REGISTER = "register?";// 注册
	public static final String SEND_SMS_CODE = "sendSMS?";// 发送短信验证码
	public static final String LOGIN = "login?";// 用户登陆
	public static final String THIRD_LOGIN = "sanfLogin?";

	public static final String GET_MEMBER_INFO = "info?";// 会员信息
	public static final String MOD_MEMBER_INFO = "editInfo?";// 修改会员信息
	public static final String SEND_POST = "sendPost?";
	public static final String FEED_BACK = "addFeedback?";// 意见反馈
	public static final String FORGET_PWD = "findPassword?";// 忘记密码

	/**
	 * Complete URL rather than a bare name; getAboutUs passes it to getHttpData unchanged.
	 */
	public static final String ABOUT_US = HTTP_URL_IP + "getWe?";// 关于我们

	public static final String MESSAGE = "sysMsg?";// 消息

	public static final String MESSAGE_DETAILS = "sysMsgDetails?";// 消息详情

	public static final String WITHDRAWALS = MEMBER_IP+"tixian?";// 提现

	public static final String BILLLIST= HTTP_URL_IP+"/bill/select?";//账单
	public static final String ORDER_LIST= ODER_IP+"orderList?";//订单列表
	public static final String ORDER_DETAIL= ODER_IP+"orderDetails?";//订单详情
	public static final String ORDER_RECHARGE= ODER_IP+"recharge?";//订单-充值
	public static final String ORDER_YUEPAY= ODER_IP+"yuePay?";//确认支付（余额支付）
	public static final String ORDER_CANCEL= ODER_IP+"orderCancel?";//租方-取消订单
	public static final String ORDER_RECEIVE= ODER_IP+"orderJD?";//租方-接单
	public static final String ORDER_REFUSE= ODER_IP+"orderJJ?";//租方-拒绝
	public static final String ORDER_REFUND= ODER_IP+"orderTK?";//租方-申请退款
	public static final String ORDER_COFIRM_PAY= ODER_IP+"orderFK?";//租方-确认付款
	public static final String ORDER_DELETE= ODER_IP+"deleteOrder?";//删除订单
	
	
	public static final String GETRENT = "getRent?";//租友出租
	
	public static final String GETPOST = "getPost?";//资讯
	
	public static final String ATTENTION = MEMBER_IP+"getAttention?";//关注，分页展示关注的人
	
	public static final String ATTENTION_ACTION = MEMBER_IP+"attention";//关注动作
	
	public static final String RENT_DETAILS= MEMBER_IP+"getRentDetails?";//租友详情
	
	public static final String POST_SELF= MEMBER_IP+"getPostSelf?";//资讯
	
	public static final String HOT_CITY= HTTP_URL_IP+"hot/city?";//热门城市（首页，查询列表）
	
	public static final String ABPicture= SYSTEM_IP+"getABPicture?";//滚动图片展示
	
	public static final String COMFIR_ORDER= ODER_IP+"putOrder?";//租友确认预约
	
	public static final String SEARCH_CITY= HTTP_URL_IP+"city/select?";//查询城市
	
	public static final String SEARCH_RENT= HTTP_URL_IP+"rent/searchName?";//按名称查询租友
	
	public static final String CHOOSE_RENT= HTTP_URL_IP+"rent/search?";//条件查询列表
	
	public static final String CHAT_LIST= HTTP_URL_IP+"chat/chatList?";//聊天列表
	
	public static final String SOLDOUT= HTTP_URL_IP+"soldout?";//设置为已预约
	
	public static final String RENT_INFO= HTTP_URL_IP+"examine?";//查询信息（修改前使用）
	
	public static final String ZAN= MEMBER_IP+"zan?";//点赞
	
	public static final String DELETE_POST= MEMBER_IP+"deletePost?";//删除咨询
	
	public static final String SETTINGS= "settings?";//设置
	
	/**
	 * Codes a caller may pass as what. getHttpData copies the chosen code into the success message
	 * unchanged, so one Handler can serve several requests by switching on msg.what.
	 */
	public static final int HANDLER_SEND_SMS_OK = 1001;// 发送短信验证码
	public static final int HANDLER_REG_OK = 1002;// 注册
	public static final int HANDLER_LOGIN = 1003;// 用户登陆
	public static final int HANDLER_GET_MEMER_INFO_OK = 1004;// 获取用户信息
	public static final int HANDLER_MOD_MEMER_INFO_OK = 1005;// 修改用户信息
	public static final int HANDLER_SEND_POST_OK = 1006;// 发帖子信息
	public static final int HANDLER_FEEDBACK = 1007;// 反馈
	public static final int HANDLER_GET_SYSTEM_SETTINGS = 1008;// 获取系统配置表信息（联系我们。。
	public static final int HANDLER_THIRD_LOGIN = 1009;// 第三方登陆

	public static final int HANDLER_ORDER_DETAIL = 1031;// 订单详情(通过传来的orderId查询)
	public static final int HANDLER_ORDER_RECHARGE = 1032;// 订单-充值
	public static final int HANDLER_ORDER_YUEPAY = 1033;// 确认支付（余额支付）
	public static final int HANDLER_ORDER_CANCEL = 1034;// 租方-取消订单
	public static final int HANDLER_ORDER_RECEIVE = 1035;// 租方-接单
	public static final int HANDLER_ORDER_REFUSE = 1036;// 租方-拒绝
	public static final int HANDLER_ORDER_REQ_REFUND = 1037;// 租方-申请退款
	public static final int HANDLER_ORDER_COFIRM_PAY = 1038;// 租方-确认付款
	public static final int HANDLER_ORDER_DELETE = 1039;// 删除订单
	public static final int HANDLER_WITHDRAWALS_COM = 1040;// 提现是否成功
	public static final int HANDLER_FORGET_PWD = 1041;// 忘记密码

	/**
	 * getHttpData sends these itself in place of the caller's code: 4447 when the library calls
	 * onFailure, and 4448 when starting the request throws. A caller's own code must differ from
	 * both, or a failure cannot be told apart from a success.
	 */
	public static final int HANDLER_REQ_SERVER_FAIL = 4447;// 网络请求失败
	public static final int HANDLER_REQ_SERVER_ERROR = 4448;// http:请求异常

	public static Dialog dialog;

	/**
	 * Returns as soon as the request is started; the result reaches handler later. Each call
	 * builds its own AsyncHttpClient, so no client instance is shared between requests. isPost
	 * chooses POST or GET, and the same params are used either way.
	 */
	public static void getHttpData(String url, RequestParams params,
			final Handler handler, final int what, boolean isPost,
			Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Taken from handler's pool before the request starts, so the success callback only has to
		// fill in what and obj. On failure it is never sent, because failures send a separate
		// empty message.
		final Message message = handler.obtainMessage();
		try {
			if (isPost) {
				// With POST the params travel as a form body; the GET branch below puts the same
				// params into the query string instead.
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the body with the platform default charset and hands the whole
						// text to the handler as msg.obj; parsing it is left to the receiver.
						String resultStr = new String(responseBody);
						message.what = what;
						message.obj = resultStr;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
						// The handler gets only HANDLER_REQ_SERVER_FAIL here, with obj left null.
						// The status code and any error body are dropped, so a receiver cannot
						// tell a network error from an error status.
						handler.sendEmptyMessage(HANDLER_REQ_SERVER_FAIL);
					}
				});
			} else {
				client.get(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Prints every response header to standard output before the body is
						// handled. Apart from this, a GET reply takes the same path as a POST
						// reply.
						for (int i = 0; i < headers.length; i++) {
							Header header = headers[i];
							System.out.println("header------------Name:"
									+ header.getName() + ",--Value:"
									+ header.getValue());

						}
						String resultStr = new String(responseBody);
						message.what = what;
						message.obj = resultStr;
						handler.sendMessage(message);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
						handler.sendEmptyMessage(HANDLER_REQ_SERVER_FAIL);
					}
				});
			}
		} catch (Exception e) {
			// Reached only when an exception is thrown while the request is being set up. Failures
			// after the request has started arrive through onFailure instead.
			e.printStackTrace();
			handler.sendEmptyMessage(HANDLER_REQ_SERVER_ERROR);
		}
	}

	/**
	 * If SolroNixUtil.isPhoneNumber rejects the number, the user sees a toast, no request is made
	 * and handler receives no message. A caller showing a progress state must therefore not rely
	 * on a reply arriving.
	 */
	public static void getSmsCode(String phone, Handler handler, int what,
			Context context) {
		if (!SolroNixUtil.isPhoneNumber(phone)) {
			SolroNixUtil.showToast("手机号不合法，请重新输入", Toast.LENGTH_SHORT, context);
		} else {
			// Builds the same URL as MEMBER_IP + SEND_SMS_CODE.
			String url = MEMBER_IP+"sendSMS?";
			Log.e("bm", "url:" + url);
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			SolroNixUtil.i("TAG", "phone=" + phone, ImageApplication.isRelease);
			getHttpData(url, params, handler, what, true, context);
		}
	}

	/**
	 * Checks the phone first and then the password, stopping at the first failed check with that
	 * check's own toast. Only when both pass is the POST sent, with phone, password, sessionId and
	 * code. sessionId and code are not checked here.
	 */
	public static void register(String phone, String password, String sessionId,
			String code, Handler handler, int what, Context context) {

		if (!SolroNixUtil.isPhoneNumber(phone)) {
			SolroNixUtil.showToast("手机号不合法，请重新输入", Toast.LENGTH_SHORT, context);
		} else if (!SolroNixUtil.isPassword(password)) {
			SolroNixUtil.showToast("请确认输入的密码，是否是6-16位的数字或字母",
					Toast.LENGTH_SHORT, context);
		} else {
			String url = MEMBER_IP+"register?";
			Log.e("bm", "url:" + url);
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("password", password);
			params.put("sessionId", sessionId);
			params.put("code", code);
			SolroNixUtil.i("TAG", "phone=" + phone, ImageApplication.isRelease);
			SolroNixUtil.i("TAG", "sessionId=" + sessionId,
					ImageApplication.isRelease);
			SolroNixUtil
					.i("TAG", "code=" + code, ImageApplication.isRelease);
			getHttpData(url, params, handler, what, true, context);
		}
	}

	/**
	 * Same checks, toasts and four fields as register; only the endpoint differs. A change to
	 * validation made in one of the two must be repeated in the other to keep them in step.
	 */
	public static void forgetPwd(String phone, String password,
			String sessionId, String code, Handler handler, int what,
			Context context) {
		if (!SolroNixUtil.isPhoneNumber(phone)) {
			SolroNixUtil.showToast("手机号不合法，请重新输入", Toast.LENGTH_SHORT, context);
		} else if (!SolroNixUtil.isPassword(password)) {
			SolroNixUtil.showToast("请确认输入的密码，是否是6-16位的数字或字母",
					Toast.LENGTH_SHORT, context);
		} else {
			String url = MEMBER_IP+"findPassword?";
			Log.e("bm", "url:" + url);
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("password", password);
			params.put("sessionId", sessionId);
			params.put("code", code);
			SolroNixUtil.i("TAG", "phone=" + phone, ImageApplication.isRelease);
			SolroNixUtil.i("TAG", "sessionId=" + sessionId,
					ImageApplication.isRelease);
			SolroNixUtil
					.i("TAG", "code=" + code, ImageApplication.isRelease);
			getHttpData(url, params, handler, what, true, context);
		}
	}

	/**
	 * Only the phone format is checked. Unlike register, isPassword is not run, so a password of
	 * any length is sent.
	 */
	public static void login(String phone, String password, Handler handler,
			int what, Context context) {
		if (!SolroNixUtil.isPhoneNumber(phone)) {
			SolroNixUtil.showToast("手机号不合法，请重新输入", Toast.LENGTH_SHORT, context);
		} else {
			String url = MEMBER_IP+"login?";
			Log.e("bm", "url:" + url);
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("password", password);
			getHttpData(url, params, handler, what, true, context);
		}
	}

	/**
	 * No validation: id, name and the int status are always sent, and each is logged first through
	 * SolroNixUtil.i.
	 */
	public static void thirdLogin(String id, String name, int status,
			Handler handler, int what, Context context) {
		String url = MEMBER_IP+"sanfLogin?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("name", name);
		params.put("status", status);
		SolroNixUtil.i("TAG", "id:" + id, ImageApplication.isRelease);
		SolroNixUtil.i("TAG", "name:" + name, ImageApplication.isRelease);
		SolroNixUtil.i("TAG", "status:" + status, ImageApplication.isRelease);
		getHttpData(url, params, handler, what, true, context);
	}

	/**
	 * Sent to the WEIXIN host as a GET, not to the app server. grant_type is fixed inside the URL,
	 * and code, appid and secret travel as query parameters alongside it.
	 */
	public static void getWeiXinToken(String code, String appid,
			String secret, Handler handler, int what, Context context) {
		String url = WEIXIN + "/sns/oauth2/access_token?&grant_type=authorization_code";
		RequestParams params = new RequestParams();
		params.put("code", code);
		params.put("appid", appid);
		params.put("secret", secret);

		getHttpData(url, params, handler, what, false, context);
	}

	/**
	 * GET to /sns/auth, with accessToken and openid sent under the keys access_token and openid.
	 */
	public static void getWeiXinCkeckToken(String accessToken, String openid,
			Handler handler, int what, Context context) {
		String url = WEIXIN + "/sns/auth?";
		RequestParams mParams = new RequestParams();
		mParams.put("access_token", accessToken);
		mParams.put("openid", openid);
		getHttpData(url, mParams, handler, what, false, context);
	}

	/**
	 * grant_type is fixed in the URL; refresh_token and appid are added as query parameters.
	 */
	public static void getWeiXinRefreshToken(String refresh_token,
			String appid, Handler handler, int what, Context context) {
		String url = WEIXIN + "/sns/oauth2/refresh_token?grant_type=refresh_token";
		RequestParams params = new RequestParams();
		params.put("refresh_token", refresh_token);
		params.put("appid", appid);
		getHttpData(url, params, handler, what, false, context);
	}

	/**
	 * Same parameter pair as getWeiXinCkeckToken, sent to /sns/userinfo. As with every helper
	 * here, the response body reaches the handler unparsed.
	 */
	public static void getWeiXinUserInfo(String access_token, String openid,
			Handler handler, int what, Context context) {
		String url = WEIXIN + "/sns/userinfo?";
		RequestParams mParams = new RequestParams();
		mParams.put("access_token", access_token);
		mParams.put("openid", openid);

		getHttpData(url, mParams, handler, what, false, context);
	}

	/**
	 * 获取会员信息
	 * @param memberId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getMemberInfo(String memberId, Handler handler,
			int what, Context context) {
		String url = MEMBER_IP+"info?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		getHttpData(url, params, handler, what, true, context);
	}

	/**
	 * Partial update: a field is sent only when the caller has set it, and memberId is always
	 * sent. A string counts as unset when it is null or empty, and an int when it equals -1. For
	 * example, memberName "" with memberAge 25 and memberHeight -1 sends memberId and memberAge,
	 * but neither name nor height.
	 */
	public static void modMemberInfo(String memberId, String memberPicture,
			String memberAddress, int memberHeight, double memberWeight,
			String memberName, int memberSex, String memberJob, int memberAge,String weix,String phone1,
			Handler handler, int what, Context context) {
		String url = MEMBER_IP+"editInfo?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		if (memberPicture != null && !"".equals(memberPicture)) {
			params.put("memberPicture", memberPicture);
		}
		if (memberAddress != null && !"".equals(memberAddress)) {
			params.put("memberAddress", memberAddress);
		}
		if (-1 != memberHeight) {
			params.put("memberHeight", memberHeight);
		}
		// memberWeight is a double, so -1 is widened to -1.0 and only that exact value counts as
		// unset. A weight of -1.5, for instance, would still be sent.
		if (-1 != memberWeight) {
			params.put("memberWeight", memberWeight);
		}
		if (memberName != null && !"".equals(memberName)) {
			params.put("memberName", memberName);
		}
		if (-1 != memberSex) {
			params.put("memberSex", memberSex);
		}
		if (memberJob != null && !"".equals(memberJob)) {
			params.put("memberJob", memberJob);
		}
		if (-1 != memberAge) {
			params.put("memberAge", memberAge);
		}
		if (weix != null && !"".equals(weix)) {
			params.put("weix", weix);
		}
		if (phone1 != null && !"".equals(phone1)) {
			params.put("phone1", phone1);
		}
		Log.e("bm", "params：" + params);
		getHttpData(url, params, handler, what, true, context);
	}

	public static void sendFeedback(String memberId, String content,
			Handler handler, int what, Context context) {
		// Sends memberId and content with no checks on either.
		String url = MEMBER_IP+"addFeedback?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("content", content);
		getHttpData(url, params, handler, what, true, context);
	}

	/**
	 * 获取系统配置表信息（联系我们。。
	 * 
	 * @param handler
	 *            Handler
	 * @param what
	 *            int
	 * @param context
	 *            Context
	 */
	public static void getSystemSettings(Handler handler, int what,
			Context context) {
		// The endpoint takes no arguments, but an empty params object is still passed, so a POST
		// with no fields is made.
		String url = SYSTEM_IP+"settings?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		getHttpData(url, params, handler, what, true, context);
	}

	/**
	 * 系统消息列表
	 * 
	 * @param macId
	 * @param status
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getSystemMessages(String macId, int status,
			Handler handler, int what, Context context) {
		// Both macId and status are logged through SolroNixUtil.i before the request is sent.
		String url = SYSTEM_IP+"sysMsg?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("macId", macId);
		params.put("status", status);
		SolroNixUtil.i("TAG", "macId=" + macId, ImageApplication.isRelease);
		SolroNixUtil.i("TAG", "status=" + status, ImageApplication.isRelease);
		getHttpData(url, params, handler, what, true, context);
	}

	/**
	 * 获取系统消息详情
	 * 
	 * @param winmsdId
	 * @param macId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getSystemMessageDetails(String winmsdId, String macId,
			Handler handler, int what, Context context) {
		// The detail is requested with winmsdId and macId together; both are sent as given.
		String url = SYSTEM_IP+"sysMsgDetails?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("winmsdId", winmsdId);
		params.put("macId", macId);
		getHttpData(url, params, handler, what, true, context);
	}

	/**
	 * 提现
	 * 
	 * @param memberId
	 * @param personAccounts
	 * @param personName
	 * @param money
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void withDrawals(String memberId, String personAccounts,
			String personName, double money, Handler handler, int what,
			Context context) {
		// The personAccounts argument goes out under the singular key personAccount; money is sent
		// as a double.
		String url = MEMBER_IP+"tixian?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("personAccount", personAccounts);
		params.put("personName", personName);
		params.put("money", money);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * 账单列表
	 * @param memberId
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getBillList(String memberId, int page,
			int pageSize, Handler handler, int what, Context context) {
		// Paged like the other list calls: page and pageSize are passed through with no range
		// check.
		String url = HTTP_URL_IP+"/bill/select?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * 订单列表
	 * @param memberId
	 * @param status
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getOrderList(String memberId,int status,int page,int pageSize,
			Handler handler, int what, Context context) {
		// status, page and pageSize are passed through unchecked; what they select is decided by
		// the server.
		String url = ODER_IP+"orderList?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("status", status);
		params.put("page", page);
		params.put("pageSize", pageSize);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 订单详情（通过传来的orderId查询）
	 * @param memberId
	 * @param orderId
	 * @param handler
	 * 			Handler
	 * @param what
	 * 			int
	 * @param context
	 * 			Context
	 */
	public static void getOrderDetails(String memberId,String orderId,Handler handler, int what, 
			Context context){
		String url = ODER_IP+"orderDetails?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("orderId", orderId);
		// Logs the URL followed by the params' string form, so the log shows the request much as a
		// query string.
		Log.e("bm", "订单详情: "+url+params);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * 充值
	 * @param memberId
	 * @param money
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void recharge(String memberId,Double money,
			Handler handler, int what, Context context){
		// money is a boxed Double here, unlike the primitive double in withDrawals. Both values
		// are logged before sending.
		String url = ODER_IP+"recharge?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("money", money);
		SolroNixUtil.i("TAG", "用户id:memberId="+memberId, ImageApplication.isRelease);
		SolroNixUtil.i("TAG", "充值金额:money="+money, ImageApplication.isRelease);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 余额付款
	 * @param memberId
	 * @param orderNumber
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void yuePay(String memberId,String orderNumber,
			Handler handler, int what, Context context) {
		// Identifies the order by orderNumber, whereas the order actions below use orderId.
		String url = ODER_IP+"yuePay?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("orderNumber", orderNumber);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 取消订单
	 * @param memberId
	 * @param orderId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void cancelOrder(String memberId,String orderId,
			Handler handler, int what, Context context) {
		// cancelOrder, receiveOrder, refuseOrder and confirmPayOrder all send the same two fields,
		// memberId and orderId, and differ only in the endpoint name.
		String url = ODER_IP+"orderCancel?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("orderId", orderId);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * 接单
	 * @param memberId
	 * @param orderId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void receiveOrder(String memberId,String orderId,
			Handler handler, int what, Context context) {
		String url = ODER_IP+"orderJD?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("orderId", orderId);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 拒单
	 * @param memberId
	 * @param orderId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void refuseOrder(String memberId,String orderId,
			Handler handler, int what, Context context) {
		String url = ODER_IP+"orderJJ?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("orderId", orderId);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * 申请退款
	 * @param memberId
	 * @param orderId
	 * @param content
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void reqRefundOrder(String memberId,String orderId,String content,
			Handler handler, int what, Context context) {
		// Same shape as the other order actions, plus a free-text content field sent unchecked.
		String url = ODER_IP+"orderTK?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("orderId", orderId);
		params.put("content", content);
		getHttpData(url, params, handler, what, true, context);
	}

	/**
	 * 确认付款
	 * @param memberId
	 * @param orderId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void confirmPayOrder(String memberId,String orderId,
			Handler handler, int what, Context context) {
		String url = ODER_IP+"orderFK?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("orderId", orderId);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * Besides memberId and orderId this sends status; among the order actions only this one and
	 * reqRefundOrder add a third field.
	 */
	public static void deleteOrder(String memberId,String orderId,int status,
			Handler handler, int what, Context context) {
		String url = ODER_IP+"deleteOrder?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("orderId", orderId);
		params.put("status", status);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 租友出租信息
	 * @param page
	 * @param pageSize
	 * @param city
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getRent(int page,int pageSize,String city,Handler handler, int what,Context context){
		// city must not be null, since equals is called on it. An empty city leaves the key out,
		// so the request then carries only page and pageSize.
		String url = MEMBER_IP+"getRent?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("pageSize", pageSize);
		if(!city.equals("")){
			params.put("city", city);
		}
		
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 获取出租信息详情
	 * @param handler
	 * @param what
	 * @param context
	 */	
	public static void getRentalContent(Handler handler, int what, Context context){
		// POST with no fields to getTitle; nothing from the caller goes into the request.
		String url = MEMBER_IP+"getTitle";
		RequestParams mParams = new RequestParams();
		getHttpData(url, mParams, handler, what, true, context);
	}
	/**
	 * 资讯内容
	 * @param memberId
	 * @param postId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getPostDetails(String memberId,String postId,Handler handler,int what,Context context){
		String url = MEMBER_IP+"getPostDetails";
		RequestParams mParams = new RequestParams();
		// memberId is left out when it is empty or the literal text "null"; for example memberId
		// "null" with postId "7" sends only postId=7. A real null memberId would throw at equals.
		if (memberId.equals("") || memberId.equals("null")) {
			mParams.put("postId", postId);
		} else {
			mParams.put("memberId", memberId);
			mParams.put("postId", postId);
		}
		
		getHttpData(url, mParams, handler, what, true, null);
	
	}
	/**
	 * 资讯内容：写评论
	 * @param memberId
	 * @param postId
	 * @param content
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getPostComment(String memberId,String postId,String content,Handler handler,int what,Context context){
		// Sends memberId, postId and content unchecked; despite the get prefix, this and the
		// helpers below all POST.
		String url = MEMBER_IP+"putPostComment";
		RequestParams mParams = new RequestParams();
		mParams.put("memberId", memberId);
		mParams.put("postId", postId);
		mParams.put("content", content);
		getHttpData(url, mParams, handler, what, true, context);
	
	}
	/**
	 * 资讯模块：资讯内容list：回复评论
	 * @param postCommentId
	 * @param memberId1
	 * @param memberId2
	 * @param content
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getPostRelpy(String postCommentId,String memberId1,String memberId2,String content,Handler handler,int what,Context context){
		// memberId1 and memberId2 go out under their own names, one to one, unlike getAsk and
		// getAskReply, which shift the names.
		String url = MEMBER_IP+"putPostRelpy";
		RequestParams mParams = new RequestParams();
		mParams.put("postCommentId", postCommentId);
		mParams.put("memberId1", memberId1);
		mParams.put("memberId2", memberId2);
		mParams.put("content", content);
		getHttpData(url, mParams, handler, what, true, context);
	
	}
	/**
	 * 评论记录：已评论列表
	 * @param memberId
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getCommentRecord(String memberId,int page,int pageSize,Handler handler,int what,Context context){
		// Paged list for memberId; page and pageSize pass through unchecked.
		String url = MEMBER_IP+"getCommentRecord";
		RequestParams mParams = new RequestParams();
		mParams.put("memberId", memberId);
		mParams.put("page", page);
		mParams.put("pageSize", pageSize);
		getHttpData(url, mParams, handler, what, true, context);
	
	}
	/**
	 * 评论记录：删除评论记录
	 * @param contentRecordId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getDeleteComment(String contentRecordId,Handler handler,int what,Context context){
		// Identified by contentRecordId alone. Unlike getDeleteAsk, no memberId is sent.
		String url = MEMBER_IP+"deleteCommentRecord";
		RequestParams mParams = new RequestParams();
		mParams.put("contentRecordId", contentRecordId);
		getHttpData(url, mParams, handler, what, true, context);
	
	}
	/**
	 * ask表  写提问
	 * @param memberId
	 * @param memberId1
	 * @param content
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getAsk(String memberId,String memberId1,String content,Handler handler,int what,Context context){
		String url = MEMBER_IP+"putAsk";
		RequestParams mParams = new RequestParams();
		// Keys shift by one: the method's memberId goes out as memberId1 and its memberId1 as
		// memberId2. Swapping the arguments swaps the two members on the server.
		mParams.put("memberId1", memberId);
		mParams.put("memberId2", memberId1);
		mParams.put("content", content);
		getHttpData(url, mParams, handler, what, true, context);
	}
	/**
	 * ask表 提问请求列表
	 * @param memberId
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getAskContent(String memberId,int page,int pageSize,Handler handler,int what,Context context){
		// Same three fields as getAskRecord; only the endpoint name differs.
		String url = MEMBER_IP+"getAskList";
		RequestParams mParams = new RequestParams();
		mParams.put("memberId", memberId);
		mParams.put("page", page);
		mParams.put("pageSize", pageSize);
		getHttpData(url, mParams, handler, what, true, context);
	}
	/**
	 * 提问记录
	 * @param memberId
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getAskRecord(String memberId,int page,int pageSize,Handler handler,int what,Context context){
		// Paged like getAskContent, with memberId, page and pageSize.
		String url = MEMBER_IP+"getAskRecord";
		RequestParams mParams = new RequestParams();
		mParams.put("memberId", memberId);
		mParams.put("page", page);
		mParams.put("pageSize", pageSize);
		getHttpData(url, mParams, handler, what, true, context);
	}
	/**
	 * 联系租客：删除联系租客
	 * @param askRecordId
	 * @param memberId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getDeleteAsk(String askRecordId,String memberId,Handler handler,int what,Context context){
		String url = MEMBER_IP+"deleteAsk";
		RequestParams mParams = new RequestParams();
		// Sends memberId as well as askRecordId, unlike getDeleteComment, which sends only the
		// record id.
		mParams.put("memberId", memberId);
		mParams.put("askRecordId", askRecordId);
		getHttpData(url, mParams, handler, what, true, context);
	}
	/**
	 * 联系租客：回复提问内容
	 * @param askId
	 * @param memberId
	 * @param memberId1
	 * @param content
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getAskReply(String askId,String memberId,String memberId1,String content,Handler handler,int what,Context context){
		String url = MEMBER_IP+"askReply";
		RequestParams mParams = new RequestParams();
		mParams.put("askId", askId);
		// Same key shift as getAsk: the method's memberId becomes memberId1 and its memberId1
		// becomes memberId2, with askId and content alongside.
		mParams.put("memberId1", memberId);
		mParams.put("memberId2", memberId1);
		mParams.put("content", content);
		getHttpData(url, mParams, handler, what, true, context);
	}
	
	
	/**
	 * 资讯模块
	 * 
	 * @param page
	 *            page int
	 * @param pageSize
	 *            pageSize int
	 * @param memberId
	 *            memberId
	 * @param handler
	 *            Handler
	 * @param what
	 *            int
	 * @param context
	 *            Context
	 */
	public static void getPost(int page, int pageSize,String memberId, Handler handler,
			int what, Context context) {
		String url = MEMBER_IP+"getPost?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("pageSize", pageSize);
		// memberId must not be null; an empty one is left out, so the page is requested with no
		// member attached.
		if(!memberId.equals("")){
			params.put("memberId", memberId);
		}
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 资讯模块：删除资讯
	 * @param postId
	 * @param memberId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getDeletePost(String postId,String memberId, Handler handler,
			int what, Context context) {
		// postId and memberId are both always sent, with no emptiness check.
		String url = MEMBER_IP+"deletePost?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("postId", postId);
		params.put("memberId", memberId);
		getHttpData(url, params, handler, what, true, context);
	}

	

	/**
	 * 点赞
	 * 
	 * @param postId
	 *            postId
	 * @param memberId
	 *            memberId
	 * @param status
	 *            status
	 * @param handler
	 *            Handler
	 * @param what
	 *            int
	 * @param context
	 *            Context
	 */
	public static void getZan(String postId, String memberId,int status,
			Handler handler, int what, Context context) {
		// status goes with postId and memberId; the meaning of its values is set by the server.
		String url = MEMBER_IP+"zan?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("postId", postId);
		params.put("memberId", memberId);
		params.put("status", status);
		getHttpData(url, params, handler, what, true, context);
	}

	public static void sendPost(String memberId, String picture,
			String content, Handler handler, int what, Context context) {
		// picture is sent as a plain string field, not as a file upload; all three values are sent
		// unchecked.
		String url = MEMBER_IP+"sendPost?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("picture", picture);
		params.put("content", content);
		getHttpData(url, params, handler, what, true, context);
	}

	
	/**
	 * 关注，分页展示关注的人
	 * 
	 * @param memberId
	 *            memberId
	 * @param status
	 *            status
	 * @param page
	 *            page
	 * @param pageSize
	 *            pageSize
	 * @param handler
	 *            Handler
	 * @param what
	 *            int
	 * @param context
	 *            Context
	 */
	public static void getAttention(String memberId,int status, int page,
			int pageSize, Handler handler, int what, Context context) {
		// status, page and pageSize travel with memberId, all unchecked.
		String url = MEMBER_IP+"getAttention?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("status", status);
		params.put("page", page);
		params.put("pageSize", pageSize);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 关注动作
	 * @param memberId
	 * @param memberId1
	 * @param status
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getAttentionAction(String memberId,String memberId1,int status, Handler handler, int what,Context context) {
		String url = MEMBER_IP+"attention";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		// Same key shift as getAsk: the method's memberId is sent as memberId1 and its memberId1
		// as memberId2.
		params.put("memberId1", memberId);
		params.put("memberId2", memberId1);
		params.put("status", status);
		getHttpData(url, params, handler, what, true, context);
	}
		
	/**租友详情
	 * @param memberId
	 * @param rentId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getRentDetails(String memberId,String rentId,Handler handler, int what,
			Context context) {
		String url = MEMBER_IP+"getRentDetails?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		// memberId must not be null; an empty one is left out, while rentId is always sent.
		if(!memberId.equals("")){
			params.put("memberId", memberId);
		}
	
		params.put("rentId", rentId);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 所有资讯或者个人资讯
	 * @param memberId
	 * @param memberId1
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getPostSelf(String memberId,String memberId1,int page,int pageSize,Handler handler, int what,
			Context context) {
		String url = MEMBER_IP+"getPostSelf?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		// memberId is optional in the same way as in getRentDetails, but memberId1, page and
		// pageSize are always sent.
		if(!memberId.equals("")){
			params.put("memberId", memberId);
		}
		
		params.put("memberId1", memberId1);
		params.put("page", page);
		params.put("pageSize", pageSize);
		getHttpData(url, params, handler, what, true, context);
	}
	 /**
	  * 热门城市接口
	  * @param handler
	  * @param what
	  * @param context
	  */
	public static void getHotCity(Handler handler, int what,Context context) {
		// Takes no arguments; a POST with an empty params object is made.
		String url = HTTP_URL_IP+"hot/city?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();

		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 滚动图片展示
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getABPicture(Handler handler,int what,Context context){
		// Like getHotCity, this sends an empty POST to a fixed endpoint.
		String url = SYSTEM_IP+"getABPicture?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		
		getHttpData(url, params, handler, what, true, context);
	} 
	/**
	 * 确认预约
	 * @param memberId
	 * @param rentId
	 * @param money
	 * @param activityContent
	 * @param activityTime
	 * @param timeLength
	 * @param spreack
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getComfirOrder(String memberId,String rentId,double money,String activityContent,
			String activityTime,int timeLength,String spreack,Handler handler, int what,
			Context context) {
		// All seven fields are sent unchecked. activityTime is passed as the caller's string, so
		// the caller must already have it in the form the server expects.
		String url = ODER_IP+"putOrder?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("rentId", rentId);
		params.put("money", money);
		params.put("activityContent", activityContent);
		params.put("activityTime", activityTime);
		params.put("timeLength", timeLength);
		params.put("spreack", spreack);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 查询城市
	 * @param cityName
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void searchCity(String cityName,Handler handler, int what,
			Context context) {
		// cityName is sent as given, with no trimming or emptiness check.
		String url = HTTP_URL_IP+"city/select?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("cityName", cityName);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * 按名称查询租友
	 * @param memberName
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void searchRentName(String memberName,int page ,int pageSize,Handler handler, int what,
			Context context) {
		// memberName is sent even when empty, with page and pageSize for paging.
		String url = HTTP_URL_IP+"rent/searchName?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		params.put("memberName", memberName);
		params.put("page", page);
		params.put("pageSize", pageSize);
		getHttpData(url, params, handler, what, true, context);
	}
	/**
	 * 条件查询租友
	 * @param sex
	 * @param age_position
	 * @param city
	 * @param skill
	 * @param self
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getChooseRent(int sex,int age_position,String city,String skill,
			String self,int page ,int pageSize,Handler handler, int what,
			Context context) {
		String url = HTTP_URL_IP+"rent/search?";
		Log.e("bm", "url:" + url);
		RequestParams params = new RequestParams();
		// Every filter is sent, empty strings included; unlike getRent, nothing is left out here.
		// age_position goes out under the key position.
		params.put("city", city);
		params.put("sex", sex);
		params.put("position", age_position);
		params.put("self", self);
		params.put("skill", skill);
		params.put("page", page);
		params.put("pageSize", pageSize);
		
		Log.e("bm", "params:"+params);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * 租友出租信息录入
	 * @param memberId
	 * @param rentId
	 * @param picture
	 * @param picture1
	 * @param speack
	 * @param selfActivityContent
	 * @param selfHourPay
	 * @param selfDayPay
	 * @param skillActivityContent
	 * @param rentTime
	 * @param isVideo
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getRentOutSelf(String memberId,String rentId, String picture,
			String picture1,String speack,String selfActivityContent,int selfHourPay,int selfDayPay,
			String skillActivityContent,String rentTime,int isVideo,Handler handler, int what,
			Context context){
		
		// memberId, isVideo and rentTime are always sent; the other keys depend on which inputs
		// are empty.
		String url=MEMBER_IP+"rentOutSelf";
		RequestParams mParams =new RequestParams();
		mParams.put("memberId", memberId);
		mParams.put("isVideo", isVideo);
		mParams.put("rentTime", rentTime);
		// rentId is sent only when it is non-empty, and under the lowercase key rentid.
		if(!TextUtils.isEmpty(rentId)){
			mParams.put("rentid", rentId);//不为空则传
		}
		// Exactly one cover key is sent: picture when it is non-empty, otherwise picture1 whatever
		// its value, even when that is empty too.
		if(TextUtils.isEmpty(picture)){//picture有则，picture1 不传值
			mParams.put("picture1", picture1);//picture1封面
		}else{
			mParams.put("picture", picture);//picture封面
		}
		if(!TextUtils.isEmpty(speack)){
			mParams.put("speack", speack);
		}
		
		// These three blocks cover the four cases of the two activity texts. Both set: self text,
		// both pays and skill text. Only self: self text and both pays. Only skill: skill text
		// alone. Neither: no activity keys at all, and selfHourPay and selfDayPay are dropped. For
		// example, selfActivityContent "" with skillActivityContent "x" and selfHourPay 50 sends
		// only skillActivityContent=x. The conditions exclude one another, so no key is written
		// twice.
		if(!TextUtils.isEmpty(selfActivityContent) && !TextUtils.isEmpty(skillActivityContent)){
			mParams.put("selfActivityContent", selfActivityContent);
			mParams.put("selfHourPay", selfHourPay);
			mParams.put("selfDayPay", selfDayPay);
			mParams.put("skillActivityContent", skillActivityContent);
		}
		if(!TextUtils.isEmpty(selfActivityContent) && TextUtils.isEmpty(skillActivityContent)){
			mParams.put("selfActivityContent", selfActivityContent);
			mParams.put("selfHourPay", selfHourPay);
			mParams.put("selfDayPay", selfDayPay);
		}
		if(TextUtils.isEmpty(selfActivityContent) && !TextUtils.isEmpty(skillActivityContent)){			
			mParams.put("skillActivityContent", skillActivityContent);
		}
		
		Log.e("bm", "url: "+url+"?"+mParams);
		
		getHttpData(url, mParams, handler, what, true, context);
	}
	/**
	 * 获取聊天列表
	 * @param zhanghaos
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getChatList(String zhanghaos,Handler handler,int what,Context context){
		String url=HTTP_URL_IP+"chat/chatList?";
		Log.e("bm", "url:"+url );
		RequestParams params =new RequestParams();
		// zhanghaos is sent as one string; any list format inside it is up to the caller.
		params.put("zhanghaos", zhanghaos);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 * 设置为已预约
	 * @param rentId
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getSOLDOUT(String rentId,Handler handler, int what,Context context){
		String url=HTTP_URL_IP+"soldout?";
		Log.e("bm", "url:"+url);
		RequestParams params =new RequestParams();
		// The rent id goes out under the plain key id.
		params.put("id", rentId);
		getHttpData(url, params, handler, what, true, context);
	}
	public static void getRentInfo(String memberId,Handler handler, int what,Context context){
		String url=HTTP_URL_IP+"examine?";
		Log.e("bm", "url:"+url);
		RequestParams params =new RequestParams();
		// memberId is sent under the key id, the same key getSOLDOUT uses for a rent id.
		params.put("id",memberId);
		getHttpData(url, params, handler, what, true, context);
	}
	
	/**
	 *  关于我们
	 * @param handler
	 * @param what
	 * @param context
	 */
	public static void getAboutUs(Handler handler, int what,Context context){
		String url =ABOUT_US;
		Log.e("bm", "url:"+url);
		// ABOUT_US is already a full URL. null is passed where the other helpers pass a
		// RequestParams object, so no fields are added to this POST.
		getHttpData(url, null, handler, what, true, context);
	}
	
	
}
