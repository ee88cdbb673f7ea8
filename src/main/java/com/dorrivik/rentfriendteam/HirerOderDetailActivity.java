/*
 * Shows the detail of one order for its guest. On create it reads the logged-in member id from
 * stored preferences and the order id from the starting intent, then requests the order detail.
 * The reply, handled in handler, is parsed into mOrderInfo and drawn by updateView; until that
 * happens, the chat, pay, picture and profile taps do nothing because each needs mOrderInfo.
 * Cancelling sends a request, and a successful reply hands the list position back to the caller
 * with a delete result code and closes the screen.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.OrderInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 点击activity中某一item查看详情（包租客页面）
 */
public class HirerOderDetailActivity extends Activity implements View.OnClickListener {

	private TextView tvName;
	private TextView tvAge;
	private TextView tvPrice;
	private TextView tvLocation;
	private LinearLayout llInclude;

	// 详单
	private TextView tvOrderNum;
	private TextView tvOrderSum;
	private TextView tvHireTime;
	private TextView tvOrderContent;
	private TextView tvHireDuration;
	private ImageView ivImg;
	private LinearLayout llSay;
	
	private Button btBack;
	private Button btCancel;
	private Button btChat;
	private Button btToPay;							// 去付款
	private ImageView ivMoneyTag;
	private ImageView ivGender;
	private ImageView ivPhoto;						// 包租客头像

	/**
	 * Null until a detail reply with status "200" is parsed. Each click action that reads it
	 * checks for null first, and updateView runs only right after it is set.
	 */
	private OrderInfo mOrderInfo;
	private String orderId;							// 订单ID
	/**
	 * Empty string when no member id is stored, which skipToDynamic treats as not logged in.
	 */
	private String memberId;						// 用户ID
	/**
	 * Set to "mine" or "other" by skipToDynamic just before it is passed on to the dynamics
	 * screen.
	 */
	private String tag = "other";					// 标志位

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hire_order_detail);
		
		// initView has to run before initData, since the detail reply leads to updateView, which
		// writes into these views.
		initView();
		initData();
		setListener();
	}

	/**
	 * @des 初始化数据
	 */
	private void initData() {
		// 获取储存位置
		SharedPreferencesUtil util = new SharedPreferencesUtil(this, "memberInfo");
		// Defaults to "" when nothing is stored under "id".
		memberId = (String) util.getSPValue("id", "");
		// Null if the starting intent carries no "orderId" extra.
		orderId = getIntent().getStringExtra("orderId");
		// 获取订单详情
		NetworkUtil.getOrderDetails(memberId, orderId, handler, NetworkUtil.HANDLER_ORDER_DETAIL, this);
	}


	/**
	 * @des 初始化组件
	 */
	private void initView() {
		tvName = (TextView) findViewById(R.id.tv_hirer_name_orderDetail);
		tvAge = (TextView) findViewById(R.id.tv_age_orderDetail);
		tvPrice = (TextView) findViewById(R.id.tv_price_orderDetail);
		tvLocation = (TextView) findViewById(R.id.tv_location_orderDetail);
		llInclude = (LinearLayout) findViewById(R.id.inc_orderDetail);
		llSay = (LinearLayout) findViewById(R.id.ll_say_rent_guest);
		// 详单
		tvOrderNum = (TextView) llInclude.findViewById(R.id.tv_order_number_orderDetailItem);
		tvOrderSum = (TextView) llInclude.findViewById(R.id.tv_order_sum_orderDetailItem);		
		tvOrderContent = (TextView) llInclude.findViewById(R.id.tv_order_content_orderDetailItem);	
		tvHireTime = (TextView) llInclude.findViewById(R.id.tv_hire_time_orderDetailItem);			
		tvHireDuration = (TextView) llInclude.findViewById(R.id.tv_hire_duration_orderDetailItem);		
				
		btBack = (Button) findViewById(R.id.bt_back_orderDetail);
		btCancel = (Button) findViewById(R.id.bt_cancle_order_orderDetail);
		btChat = (Button) findViewById(R.id.bt_chat_orderDetail);
		btToPay = (Button) findViewById(R.id.bt_toPay_orderDetail);
		ivMoneyTag = (ImageView) findViewById(R.id.iv_money_tag_orderDetail);
		ivGender = (ImageView) findViewById(R.id.iv_gender_orderDetail);
		ivPhoto = (ImageView) findViewById(R.id.iv_hirer_photo_orderDetail);
		ivImg = (ImageView) findViewById(R.id.iv_img_orderDetail);
	}
	
	/**
	 * @des 设置组件监听
	 */
	private void setListener() {
		btBack.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btChat.setOnClickListener(this);
		btToPay.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		ivImg.setOnClickListener(this);
		tvName.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_orderDetail:
			finish();
			break;
			
		case R.id.iv_hirer_photo_orderDetail:
		case R.id.tv_hirer_name_orderDetail:
			// 点击跳转到用户的动态界面
			skipToDynamic();
			break;

		case R.id.bt_cancle_order_orderDetail:
			// 取消订单
			NetworkUtil.cancelOrder(memberId, orderId, handler, NetworkUtil.HANDLER_ORDER_CANCEL, this);
			break;

		case R.id.bt_chat_orderDetail:
			// 去聊天
			if(mOrderInfo == null){
				break;
			}
			Intent intentChat = new Intent(this, ChatActivity.class);
			intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
			intentChat.putExtra("memberName", mOrderInfo.getMemberName());
			intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
			startActivity(intentChat);
			break;

		case R.id.bt_toPay_orderDetail:
			// 点击去付款，跳转到付款页面
			if(mOrderInfo == null){
				break;
			}
			Intent intent = new Intent(this, OrderPayActivity.class);
			intent.putExtra("sum", mOrderInfo.getPayMoney());
			intent.putExtra("orderNumber", mOrderInfo.getOrderNumber());
			startActivity(intent);
			break;

		case R.id.iv_img_orderDetail:
			// 点击图片，查看大图
			if(mOrderInfo == null){
				break;
			}
			// The picture screen takes an array of paths, so the single background picture is
			// wrapped in a one-element array.
			String[] picStr = {mOrderInfo.getBgPicture()};
			Intent intentBigPic = new Intent(this, PictureMaxActivity.class);
			intentBigPic.putExtra("picture", picStr);
			intentBigPic.putExtra("tag", 0);
			startActivity(intentBigPic);
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case NetworkUtil.HANDLER_ORDER_DETAIL:
				try {
					String retVal = (String) msg.obj;
					SolroNixUtil.i("TAG", "服务器字段: " + retVal, ImageApplication.isRelease);
					JSONObject jsObj = new JSONObject(retVal);
					String status = jsObj.getString("status");
					// Only status "200" fills mOrderInfo and redraws the screen; other statuses
					// show the server message, and a JSON parse error is only printed.
					if("200".equals(status)){
						// 解析信息
						mOrderInfo = Parser.parserOrderInfo(jsObj);
						// 更新UI
						updateView();
					}else{
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, HirerOderDetailActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case NetworkUtil.HANDLER_ORDER_CANCEL:
				// 取消订单
				try {
					String retVal = (String) msg.obj;
					SolroNixUtil.i("TAG", "服务器字段: " + retVal, ImageApplication.isRelease);
					JSONObject jsObj = new JSONObject(retVal);
					String status = jsObj.getString("status");
					if("200".equals(status)){
						SolroNixUtil.showToast("订单取消成功", Toast.LENGTH_SHORT, HirerOderDetailActivity.this);
						
						// 设置返回值
						Intent intent = getIntent();
						// Copies the caller's "position" extra back into the same intent, or -1 if
						// it was absent, so the result carries the row it was opened for.
						intent.putExtra("position", intent.getIntExtra("position", -1));
						// The result code is a constant of MyRentRecordsActivity, not RESULT_OK.
						setResult(MyRentRecordsActivity.GUEST_ORDER_DATE_DEL, intent);
						finish();
					}else{
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, HirerOderDetailActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * @des 获取数据后更新UI界面
	 */
	protected void updateView() {
		// 详单
		tvOrderNum.setText(mOrderInfo.getOrderNumber());
		// The pay amount is shown with a yuan suffix.
		tvOrderSum.setText(String.valueOf(mOrderInfo.getPayMoney())+"元");
		tvHireTime.setText(mOrderInfo.getRentTime());
		tvOrderContent.setText(mOrderInfo.getActivityContent());
		// 出租时长有两种形式
		int hireDuration = mOrderInfo.getZutime();
		// Worked example: 50 hours gives 50 / 24 = 2 days and 50 % 24 = 2 hours, shown as 2天2小时.
		// 23 hours stays 23小时, and exactly 24 shows 1天0小时.
		if(hireDuration >= 24){
			// 如果出租时长大于等于24，则以 几天几小时 表示
			int day = hireDuration / 24;
			int hour = hireDuration % 24;
			tvHireDuration.setText(day+"天"+hour+"小时");
		}else{
			// 以 几小时 表示
			tvHireDuration.setText(hireDuration+"小时");
		}
		

		// 图片显示
		SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + mOrderInfo.getBgPicture(), ivImg);
		SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + mOrderInfo.getMemberPicture(), ivPhoto);

		
		// 包租客名字
		tvName.setText(mOrderInfo.getMemberName());
		int gender = mOrderInfo.getMemberSex();
		// Sex 0 uses the blue icons and colours and 1 the red ones; any other value leaves the
		// layout's own icons and colours.
		if(gender == 0){
			ivGender.setImageResource(R.drawable.icon_nan);
			tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nanbai, 0, 0, 0);
			tvAge.setBackgroundColor(getResources().getColor(R.color.app_blue_lucency));
			ivMoneyTag.setImageResource(R.drawable.icon_jiaoqianlan);
			tvPrice.setTextColor(getResources().getColor(R.color.app_blue_lucency));
		}else if(gender == 1){
			ivGender.setImageResource(R.drawable.icon_nv);
			tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nbai, 0, 0, 0);
			tvAge.setBackgroundColor(getResources().getColor(R.color.app_red_lucency));
			ivMoneyTag.setImageResource(R.drawable.icon_jiaqianfen);
			tvPrice.setTextColor(getResources().getColor(R.color.app_red_lucency));
		}
			
		// 包租客年龄
		int age = mOrderInfo.getLmemberAge();
		// An age of 0 is shown as unknown instead of as a number.
		if(age == 0){
			tvAge.setText("未知");
		}else{
			tvAge.setText(String.valueOf(mOrderInfo.getLmemberAge()));
		}
		tvPrice.setText(mOrderInfo.getHourPay()+"元/小时");
		tvLocation.setText(mOrderInfo.getCity());
	}
	
	private void skipToDynamic() {
		if(mOrderInfo == null){
			return;
		}
		Intent intent = new Intent(HirerOderDetailActivity.this, MyDynamicsActivity.class);
		// An empty member id opens the login screen instead of the dynamics screen.
		if(memberId.equals("")){
			// 未登录
			Intent intent1 = new Intent(HirerOderDetailActivity.this, LoginActivity.class);
			startActivity(intent1);
		}else {
			// Comparing the order's member with the logged-in one chooses between the "my
			// dynamics" title with the user's own id and the other member's name with that
			// member's id.
			if(mOrderInfo.getMemberId().equals(memberId)){
				// 自己的动态
				tag = "mine";
				intent.putExtra("memberName", "我的动态");
				intent.putExtra("tag", tag);
				// 如果点击自己，则传自己的ID过去
				intent.putExtra("memberId", memberId);			
				startActivity(intent);
			}else {
				// 别人的动态
				tag = "other";
				intent.putExtra("memberName", mOrderInfo.getMemberName());
				intent.putExtra("tag", tag);
				// 如果点击其他人，则传订单中该用户的memberId
				intent.putExtra("memberId", mOrderInfo.getMemberId());		
				startActivity(intent);
			}
		}
	}

	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		// StatService is given this page's resume, and in onPause its pause.
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
