/*
 * Fetches one order's details from the server and shows them, while the bottom buttons come
 * straight from the intent's state before any reply arrives. onCreate starts the detail request
 * and builds the buttons. Every server reply, for the detail load and for each button action,
 * comes back through the one handler, keyed by the message's what code. mOrderInfo stays null
 * until the detail reply succeeds, and chat, picture and profile clicks do nothing until then. A
 * successful action reply ends the screen through finishWith.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.OrderInfo;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order detail for the owner of a listing (the one being rented). The intent's "state" picks the
 * title and the bottom buttons: accept or refuse a new order (or a refund asked of it), chat, and
 * delete a finished record. The result goes back to MyRentRecordsActivity (request REQ_ORDER_DATA)
 * with the row's "position": OWNER_ORDER_DATE when the order is still there, OWNER_ORDER_DATE_DEL
 * when it was deleted.
 */
public class RentMasterOderDetailActivity extends Activity implements OnClickListener {

	private TextView tvName, tvAge, tvPrice, tvLocation, tvHeSay, tvTitle;
	private TextView tvOrderNum, tvOrderSum, tvOrderContent, tvHireTime, tvHireDuration;
	private LinearLayout llButton, llSay;
	private ImageView ivGender, ivPhoto, ivImg, ivMoneyTag;

	/**
	 * Filled only from a successful HANDLER_ORDER_DETAIL reply in the handler; until then it is
	 * null, which is why the click paths test it.
	 */
	private OrderInfo mOrderInfo;
	/**
	 * Both ids go into every request this screen sends: detail load, accept, refuse and delete.
	 */
	private String orderId;
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_master_order_detail);
		tvName = (TextView) findViewById(R.id.tv_hirer_name_rent_master);
		tvAge = (TextView) findViewById(R.id.tv_age_rent_master);
		tvPrice = (TextView) findViewById(R.id.tv_price_rent_master);
		tvLocation = (TextView) findViewById(R.id.tv_location_rent_master);
		tvHeSay = (TextView) findViewById(R.id.tv_he_say_rent_master);
		tvTitle = (TextView) findViewById(R.id.tv_title_rent_master);
		llButton = (LinearLayout) findViewById(R.id.ll_bt_rent_master);
		llSay = (LinearLayout) findViewById(R.id.ll_he_say_rent_master);
		View include = findViewById(R.id.inc_rent_master);
		tvOrderNum = (TextView) include.findViewById(R.id.tv_order_number_orderDetailItem);
		tvOrderSum = (TextView) include.findViewById(R.id.tv_order_sum_orderDetailItem);
		tvOrderContent = (TextView) include.findViewById(R.id.tv_order_content_orderDetailItem);
		tvHireTime = (TextView) include.findViewById(R.id.tv_hire_time_orderDetailItem);
		tvHireDuration = (TextView) include.findViewById(R.id.tv_hire_duration_orderDetailItem);
		ivGender = (ImageView) findViewById(R.id.iv_gender_rent_master);
		ivPhoto = (ImageView) findViewById(R.id.iv_hirer_photo_rent_master);
		ivImg = (ImageView) findViewById(R.id.iv_img_rent_master);
		ivMoneyTag = (ImageView) findViewById(R.id.iv_money_tag_rent_master);
		findViewById(R.id.bt_back_rent_master).setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		tvName.setOnClickListener(this);
		ivImg.setOnClickListener(this);

		// The logged-in member's id from the "memberInfo" preferences, or an empty string when
		// none is stored.
		memberId = (String) new SharedPreferencesUtil(this, "memberInfo").getSPValue("id", "");
		orderId = getIntent().getStringExtra("orderId");
		// Asynchronous: the reply lands in handler with what set to HANDLER_ORDER_DETAIL, and
		// updateView runs from there.
		NetworkUtil.getOrderDetails(memberId, orderId, handler, NetworkUtil.HANDLER_ORDER_DETAIL, this);
		// A missing "state" gives -1, which matches no case, so the bar stays empty and the title
		// keeps its layout text.
		addButtons(getIntent().getIntExtra("state", -1));
	}

	/**
	 * Each addButton call appends to llButton, so the order of calls is the left-to-right order on
	 * screen. A button's action code decides which request its click sends. State 21 reuses the
	 * refuse and receive codes, so refusing or agreeing to a refund sends the same refuseOrder or
	 * receiveOrder request as for a new order.
	 */
	private void addButtons(int state) {
		switch (state) {
		case 1:
			tvTitle.setText("待接单订单详情");
			addButton("拒绝", R.color.btn_bottom_red, NetworkUtil.HANDLER_ORDER_REFUSE);
			addButton("聊天", R.color.btn_bottom_blue, 0);
			addButton("接单", R.color.btn_bottom_red, NetworkUtil.HANDLER_ORDER_RECEIVE);
			break;
		case 2:
			tvTitle.setText("已接单订单详情");
			addButton("聊天", R.color.btn_bottom_blue, 0);
			addButton("待确认付款", R.color.btn_bottom_gray, -1);
			break;
		case 3:
		case 10:
		case 11:
			// Title by state: 3 completed, 10 not taken in time, 11 refused; the three states
			// share one button set and differ only in their texts.
			tvTitle.setText(state == 3 ? "已完成订单详情" : state == 10 ? "未接单订单详情" : "已拒绝订单详情");
			addButton("删除记录", R.color.btn_bottom_red, NetworkUtil.HANDLER_ORDER_DELETE);
			addButton("聊天", R.color.btn_bottom_blue, 0);
			addButton(state == 3 ? "订单完成" : state == 10 ? "订单超时" : "已拒绝", R.color.btn_bottom_gray, -1);
			break;
		case 21:
			tvTitle.setText("退款中订单详情");
			addButton("拒绝退款", R.color.btn_bottom_red, NetworkUtil.HANDLER_ORDER_REFUSE);
			addButton("聊天", R.color.btn_bottom_blue, 0);
			addButton("同意退款", R.color.btn_bottom_red, NetworkUtil.HANDLER_ORDER_RECEIVE);
			break;
		case 211:
		case 212:
			tvTitle.setText(state == 211 ? "已退款订单详情" : "退款失败订单详情");
			addButton("聊天", R.color.btn_bottom_blue, 0);
			addButton(state == 211 ? "已退款" : "已拒绝退款", R.color.btn_bottom_gray, -1);
			break;
		default:
			break;
		}
	}

	/** action: 0 chat, -1 a label that does nothing, else the request's message code. */
	private void addButton(String text, int color, final int action) {
		Button button = new Button(this);
		button.setBackgroundColor(getResources().getColor(color));
		button.setText(text);
		button.setTextColor(getResources().getColor(R.color.white));
		// Zero width with weight 1 splits the bar evenly: three buttons take a third each, two
		// take half.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat needs the other member's account from mOrderInfo, so before details load a
				// chat click matches no branch and does nothing; the -1 labels never match any
				// branch either.
				if (action == 0 && mOrderInfo != null) {
					Intent intentChat = new Intent(RentMasterOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				} else if (action == NetworkUtil.HANDLER_ORDER_RECEIVE) {
					NetworkUtil.receiveOrder(memberId, orderId, handler, NetworkUtil.HANDLER_ORDER_RECEIVE, RentMasterOderDetailActivity.this);
				} else if (action == NetworkUtil.HANDLER_ORDER_REFUSE) {
					NetworkUtil.refuseOrder(memberId, orderId, handler, NetworkUtil.HANDLER_ORDER_REFUSE, RentMasterOderDetailActivity.this);
				} else if (action == NetworkUtil.HANDLER_ORDER_DELETE) {
					NetworkUtil.deleteOrder(memberId, orderId, 1, handler, NetworkUtil.HANDLER_ORDER_DELETE, RentMasterOderDetailActivity.this);
				}
			}
		});
		llButton.addView(button);
	}

	@Override
	public void onClick(View v) {
		// Back is tested before the null guard so the screen can be left before details arrive.
		if (v.getId() == R.id.bt_back_rent_master) {
			finishWith(MyRentRecordsActivity.OWNER_ORDER_DATE);
		} else if (mOrderInfo == null) {
			return;
		} else if (v.getId() == R.id.iv_img_rent_master) {
			Intent intent = new Intent(this, PictureMaxActivity.class);
			intent.putExtra("picture", new String[] { mOrderInfo.getBgPicture() });
			intent.putExtra("tag", 0);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MyDynamicsActivity.class);
			intent.putExtra("memberName", mOrderInfo.getMemberName());
			intent.putExtra("tag", "other");
			intent.putExtra("memberId", mOrderInfo.getMemberId());
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish so the caller still gets OWNER_ORDER_DATE and the position.
		finishWith(MyRentRecordsActivity.OWNER_ORDER_DATE);
	}

	/** Hands the row's position back with the result code, as MyRentRecordsActivity reads it. */
	private void finishWith(int resultCode) {
		Intent intent = getIntent();
		// Puts the caller's own "position" back on the same intent, -1 if none was given, so the
		// caller can find the row to refresh or drop.
		intent.putExtra("position", intent.getIntExtra("position", -1));
		setResult(resultCode, intent);
		finish();
	}

	@SuppressWarnings("deprecation")
	private void updateView() {
		tvOrderNum.setText(mOrderInfo.getOrderNumber());
		tvOrderSum.setText(mOrderInfo.getPayMoney() + "元");
		tvHireTime.setText(mOrderInfo.getRentTime());
		tvOrderContent.setText(mOrderInfo.getActivityContent());
		// getZutime is a count of hours: 50 gives 50/24 = 2 and 50%24 = 2, shown as 2天2小时; 24
		// gives 1天0小时; 5 stays 5小时.
		int hireDuration = mOrderInfo.getZutime();
		tvHireDuration.setText(hireDuration >= 24 ? hireDuration / 24 + "天" + hireDuration % 24 + "小时"
				: hireDuration + "小时");
		// An empty message hides the whole block instead of showing an empty line.
		if ("".equals(mOrderInfo.getSpeack())) {
			llSay.setVisibility(View.GONE);
		} else {
			tvHeSay.setText(mOrderInfo.getSpeack());
			llSay.setVisibility(View.VISIBLE);
		}
		// Both images are loaded from paths relative to NetworkUtil.IMG_URL.
		SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + mOrderInfo.getBgPicture(), ivImg);
		SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + mOrderInfo.getMemberPicture(), ivPhoto);
		tvName.setText(mOrderInfo.getMemberName());
		// Sex 0 takes the blue icons and color, every other value the red ones.
		boolean man = mOrderInfo.getMemberSex() == 0;
		int color = getResources().getColor(man ? R.color.app_blue_lucency : R.color.app_red_lucency);
		ivGender.setImageResource(man ? R.drawable.icon_nan : R.drawable.icon_nv);
		tvAge.setCompoundDrawablesWithIntrinsicBounds(man ? R.drawable.icon_nanbai : R.drawable.icon_nbai, 0, 0, 0);
		tvAge.setBackgroundColor(color);
		ivMoneyTag.setImageResource(man ? R.drawable.icon_jiaoqianlan : R.drawable.icon_jiaqianfen);
		tvPrice.setTextColor(color);
		// An age of -1 is shown as 未知 rather than as a number.
		tvAge.setText(mOrderInfo.getMemberAge() == -1 ? "未知" : String.valueOf(mOrderInfo.getMemberAge()));
		tvPrice.setText(mOrderInfo.getHourPay() + "元/小时");
		tvLocation.setText(mOrderInfo.getCity());
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread and may touch the views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!(msg.obj instanceof String)) {
				return; // 4447/4448: no reply, ignored as the guest's screen does
			}
			try {
				String str = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + str, ImageApplication.isRelease);
				JSONObject jsObj = new JSONObject(str);
				// A status other than "200" only shows the server's message, whatever the request;
				// the screen stays open, so the user can try again.
				if (!"200".equals(jsObj.getString("status"))) {
					SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT,
							RentMasterOderDetailActivity.this);
				} else if (msg.what == NetworkUtil.HANDLER_ORDER_DETAIL) {
					// Reached only for a 200 detail reply; updateView reads mOrderInfo throughout,
					// so it must not run before this line.
					mOrderInfo = Parser.parserOrderInfo(jsObj);
					updateView();
				} else {
					// Any other 200 reply is an action that took effect: delete shows a fixed
					// text, accept and refuse show the server's message. The result code then
					// tells MyRentRecordsActivity whether the row is gone (OWNER_ORDER_DATE_DEL)
					// or only changed.
					SolroNixUtil.showToast(msg.what == NetworkUtil.HANDLER_ORDER_DELETE ? "记录删除成功" : jsObj.getString("message"),
							Toast.LENGTH_SHORT, RentMasterOderDetailActivity.this);
					finishWith(msg.what == NetworkUtil.HANDLER_ORDER_DELETE ? MyRentRecordsActivity.OWNER_ORDER_DATE_DEL
							: MyRentRecordsActivity.OWNER_ORDER_DATE);
				}
			} catch (JSONException e) {
				// A reply that is not JSON or lacks "status" or "message" is logged and ignored,
				// leaving the screen as it was.
				e.printStackTrace();
			}
		}
	};
}
