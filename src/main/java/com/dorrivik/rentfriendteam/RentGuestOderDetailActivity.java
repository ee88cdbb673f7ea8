/*
 * Shows one rental order from the guest's side and offers actions that depend on the order's
 * state. onCreate binds the views, attaches click handling and then runs initData. initData reads
 * the logged-in member id from preferences and the order id from the intent, requests the order
 * details, and builds the bottom buttons for the "state" extra. Replies from the network helper
 * arrive on the handler. A detail reply fills mOrderInfo and redraws the screen through
 * updateView. A confirm-payment or delete reply closes the screen with a result for the caller.
 * Until the detail reply arrives, mOrderInfo is null, and the click paths that need it do nothing.
 */
package com.dorrivik.rentfriendteam;

import android.annotation.SuppressLint;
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
 * Serves as the shared click listener for the back button, member photo, background image and
 * name. The state-dependent bottom buttons each get their own anonymous listener instead.
 */
public class RentGuestOderDetailActivity extends Activity implements OnClickListener {

	private TextView tvName;
	private TextView tvAge;
	private TextView tvPrice;
	private TextView tvLocation;
	private TextView tvTaSay;
	private TextView tvOrderNum;
	private TextView tvOrderSum;
	private TextView tvOrderContent;
	private TextView tvHireTime;
	private TextView tvHireDuration;
	private TextView tvTitle;
	private LinearLayout llInclude;
	private LinearLayout llButton;
	private LinearLayout llSay;
	private Button btBack;
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private ImageView ivGender;
	private ImageView ivPhoto;
	private ImageView ivImg;
	private ImageView ivMoneyTag;

	/**
	 * Starts null and is set only inside the handler from a successful detail reply. The chat
	 * buttons, the image click and skipToDynamic check it for null first, while updateView runs
	 * only right after it is set.
	 */
	private OrderInfo mOrderInfo;
	/**
	 * Comes from the "orderId" intent extra and is reused by every request and by the refund
	 * screen.
	 */
	private String orderId;
	/**
	 * Holds the logged-in member's id, or "" when none is stored; skipToDynamic treats "" as not
	 * logged in.
	 */
	private String memberId;
	/**
	 * Rewritten by skipToDynamic on every call to "mine" or "other" and passed to the dynamics
	 * page, so its initial value is never sent.
	 */
	private String tag = "other";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_guest_order_detail);

		// initView must come first because setListener and initData both use the view fields it
		// fills; reordering these calls would touch null fields.
		initView();
		setListener();
		initData();
	}

	@SuppressLint("ResourceAsColor") private void initData() {
		// The preference value is cast to String, so the stored "id" entry must be a string; "" is
		// returned when the key is absent.
		memberId = (String) new SharedPreferencesUtil(this, "memberInfo").getSPValue("id", "");
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		// The detail request goes out before the buttons are built. The reply comes back through
		// handler as message HANDLER_ORDER_DETAIL, and mOrderInfo is set only when that reply
		// carries status "200".
		NetworkUtil.getOrderDetails(memberId, orderId, handler, NetworkUtil.HANDLER_ORDER_DETAIL, this);
		// A missing extra gives -1, which, like any unlisted state, falls to the default branch
		// and leaves the button bar empty.
		int state = intent.getIntExtra("state", -1);
		// Width 0 with weight 1 splits llButton evenly among the buttons of the chosen case, so
		// two buttons get half each and three get a third each. The one params object is shared by
		// every button in the case.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Each case sets the title and adds buttons left to right. States 1, 21, 211 and 212 get
		// two buttons and states 2, 3, 10 and 11 get three, and every case includes a chat button.
		switch (state) {
		case 1:// 已支付
			tvTitle.setText("已支付订单详情");
			/*------------------左边固定聊天按钮--------------------------*/
			bt1 = new Button(this);
			bt1.setBackgroundColor(getResources().getColor(R.color.btn_bottom_blue));
			bt1.setText("聊天");
			bt1.setTextColor(getResources().getColor(R.color.white));
			bt1.setLayoutParams(p);
			bt1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Chat needs the peer's account, name and picture from the loaded order, so a
					// tap before the detail reply arrives is ignored.
					if (mOrderInfo == null) {
						return;
					}
					Intent intentChat = new Intent(RentGuestOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				}
			});
			/*------------------右边不可点按钮2--------------------------*/
			bt2 = new Button(this);
			// A gray status label; its empty listener makes the tap do nothing.
			bt2.setBackgroundColor(getResources().getColor(R.color.btn_bottom_gray));
			bt2.setText("待接单");
			bt2.setTextColor(getResources().getColor(R.color.white));
			bt2.setLayoutParams(p);
			bt2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			llButton.addView(bt1);
			llButton.addView(bt2);
			break;
		case 2:// 已接单
			tvTitle.setText("已接单订单详情");
			/*------------------左边申请退款按钮1--------------------------*/
			bt1 = new Button(this);
			bt1.setBackgroundColor(getResources().getColor(R.color.btn_bottom_red));
			bt1.setText("申请退款");
			bt1.setTextColor(getResources().getColor(R.color.white));
			bt1.setLayoutParams(p);
			bt1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the order id is passed, and this screen does not wait for a result from
					// the refund page.
					Intent intent = new Intent(RentGuestOderDetailActivity.this, ReqRefundActivity.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				}
			});
			/*------------------中间固定聊天按钮2--------------------------*/
			bt2 = new Button(this);
			bt2.setBackgroundColor(getResources().getColor(R.color.btn_bottom_blue));
			bt2.setText("聊天");
			bt2.setTextColor(getResources().getColor(R.color.white));
			bt2.setLayoutParams(p);
			bt2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOrderInfo == null) {
						return;
					}
					Intent intentChat = new Intent(RentGuestOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				}
			});
			/*------------------右边确认付款按钮3--------------------------*/
			bt3 = new Button(this);
			// Confirming payment is offered only in state 2. A successful reply finishes this
			// screen, so the caller must refresh its list from the result.
			bt3.setBackgroundColor(getResources().getColor(R.color.btn_bottom_red));
			bt3.setText("确认付款");
			bt3.setTextColor(getResources().getColor(R.color.white));
			bt3.setLayoutParams(p);
			bt3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The result comes back as message HANDLER_ORDER_COFIRM_PAY. On status "200" the
					// screen closes with result code MyRentRecordsActivity.GUEST_ORDER_DATE.
					NetworkUtil.confirmPayOrder(memberId, orderId, handler, NetworkUtil.HANDLER_ORDER_COFIRM_PAY, RentGuestOderDetailActivity.this);
				}
			});
			
			llButton.addView(bt1);
			llButton.addView(bt2);
			llButton.addView(bt3);
			break;
		case 3:// 订单完成
			tvTitle.setText("已完成订单详情");
			/*------------------左边红色按钮1--------------------------*/
			bt1 = new Button(this);
			// Deletion sends 0 as the third argument, and the same call appears in states 10 and
			// 11.
			bt1.setBackgroundColor(getResources().getColor(R.color.btn_bottom_red));
			bt1.setText("删除记录");
			bt1.setTextColor(getResources().getColor(R.color.white));
			bt1.setLayoutParams(p);
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The result comes back as message HANDLER_ORDER_DELETE. On status "200" the screen
					// closes with result code MyRentRecordsActivity.GUEST_ORDER_DATE_DEL.
					NetworkUtil.deleteOrder(memberId, orderId, 0, handler, NetworkUtil.HANDLER_ORDER_DELETE, RentGuestOderDetailActivity.this);
				}
			});
			/*------------------中间固定按钮2--------------------------*/
			bt2 = new Button(this);
			bt2.setBackgroundColor(getResources().getColor(R.color.btn_bottom_blue));
			bt2.setText("聊天");
			bt2.setTextColor(getResources().getColor(R.color.white));
			bt2.setLayoutParams(p);
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOrderInfo == null) {
						return;
					}
					Intent intentChat = new Intent(RentGuestOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				}
			});
			/*------------------右边灰色按钮3--------------------------*/
			bt3 = new Button(this);
			// The gray "order complete" label is informational only; its listener is empty.
			bt3.setBackgroundColor(getResources().getColor(R.color.btn_bottom_gray));
			bt3.setText("订单完成");
			bt3.setTextColor(getResources().getColor(R.color.white));
			bt3.setLayoutParams(p);
			bt3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			llButton.addView(bt1);
			llButton.addView(bt2);
			llButton.addView(bt3);
			break;

		// Unlike the other cases, all three buttons are created and added to llButton first and
		// styled afterwards. The finished bar looks the same as in the other three-button cases.
		case 10:// 待接单
			tvTitle.setText("未接单订单详情");
			/*------------------左边按钮1--------------------------*/
			bt1 = new Button(this);
			bt1.setLayoutParams(p);
			/*------------------中间按钮2--------------------------*/
			bt2 = new Button(this);
			bt2.setLayoutParams(p);
			/*------------------右边按钮3--------------------------*/
			bt3 = new Button(this);
			bt3.setLayoutParams(p);
			
			llButton.addView(bt1);
			llButton.addView(bt2);
			llButton.addView(bt3);

			/*------------------左边红色按钮1--------------------------*/
			bt1.setBackgroundColor(getResources().getColor(R.color.btn_bottom_red));
			bt1.setText("删除记录");
			bt1.setTextColor(getResources().getColor(R.color.white));
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the same delete request as in state 3, so its reply also ends in the
					// handler's HANDLER_ORDER_DELETE branch and closes the screen on success.
					NetworkUtil.deleteOrder(memberId, orderId, 0, handler, NetworkUtil.HANDLER_ORDER_DELETE, RentGuestOderDetailActivity.this);
				}
			});
			/*------------------中间固定按钮2--------------------------*/
			bt2.setBackgroundColor(getResources().getColor(R.color.btn_bottom_blue));
			bt2.setText("聊天");
			bt2.setTextColor(getResources().getColor(R.color.white));
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOrderInfo == null) {
						return;
					}
					Intent intentChat = new Intent(RentGuestOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				}
			});
			/*------------------右边灰色按钮3--------------------------*/
			bt3.setBackgroundColor(getResources().getColor(R.color.btn_bottom_gray));
			// The right-hand label reads "order timed out" even though the title says not yet
			// accepted; like the other gray labels, it has no action.
			bt3.setText("订单超时");
			bt3.setTextColor(getResources().getColor(R.color.white));
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			break;
		case 11://已拒绝
			tvTitle.setText("已拒绝订单详情");
			/*------------------左边红色按钮1--------------------------*/
			bt1 = new Button(this);
			// A refused order can be deleted in the same way as a finished or unaccepted one.
			bt1.setBackgroundColor(getResources().getColor(R.color.btn_bottom_red));
			bt1.setText("删除记录");
			bt1.setTextColor(getResources().getColor(R.color.white));
			bt1.setLayoutParams(p);
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NetworkUtil.deleteOrder(memberId, orderId, 0, handler, NetworkUtil.HANDLER_ORDER_DELETE, RentGuestOderDetailActivity.this);
				}
			});
			/*------------------中间固定按钮2--------------------------*/
			bt2 = new Button(this);
			bt2.setBackgroundColor(getResources().getColor(R.color.btn_bottom_blue));
			bt2.setText("聊天");
			bt2.setTextColor(getResources().getColor(R.color.white));
			bt2.setLayoutParams(p);
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOrderInfo == null) {
						return;
					}
					Intent intentChat = new Intent(RentGuestOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				}
			});
			/*------------------右边灰色按钮3--------------------------*/
			bt3 = new Button(this);
			bt3.setBackgroundColor(getResources().getColor(R.color.btn_bottom_gray));
			bt3.setText("被拒绝");
			bt3.setTextColor(getResources().getColor(R.color.white));
			bt3.setLayoutParams(p);
			bt3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			llButton.addView(bt1);
			llButton.addView(bt2);
			llButton.addView(bt3);
			break;
		case 21://退款中
			tvTitle.setText("退款中订单详情");
			/*------------------左边固定按钮1--------------------------*/
			bt1 = new Button(this);
			// In the refund states (21, 211, 212), chat is the left button and the right one is a
			// gray status label, so no order action is available.
			bt1.setBackgroundColor(getResources().getColor(R.color.btn_bottom_blue));
			bt1.setText("聊天");
			bt1.setTextColor(getResources().getColor(R.color.white));
			bt1.setLayoutParams(p);
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOrderInfo == null) {
						return;
					}
					Intent intentChat = new Intent(RentGuestOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				}
			});
			/*------------------右边按钮2--------------------------*/
			bt2 = new Button(this);
			bt2.setBackgroundColor(getResources().getColor(R.color.btn_bottom_gray));
			bt2.setText("退款中");
			bt2.setTextColor(getResources().getColor(R.color.white));
			bt2.setLayoutParams(p);
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			llButton.addView(bt1);
			llButton.addView(bt2);
			break;
		// State 211 is titled as refunded and 212 as refund failed; both are built the same way as
		// state 21 and differ only in their texts.
		case 211:
			tvTitle.setText("已退款订单详情");
			/*------------------左边固定按钮1--------------------------*/
			bt1 = new Button(this);
			bt1.setBackgroundColor(getResources().getColor(R.color.btn_bottom_blue));
			bt1.setText("聊天");
			bt1.setTextColor(getResources().getColor(R.color.white));
			bt1.setLayoutParams(p);
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOrderInfo == null) {
						return;
					}
					Intent intentChat = new Intent(RentGuestOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				}
			});
			/*------------------右边按钮2--------------------------*/
			bt2 = new Button(this);
			bt2.setBackgroundColor(getResources().getColor(R.color.btn_bottom_gray));
			bt2.setText("已退款");
			bt2.setTextColor(getResources().getColor(R.color.white));
			bt2.setLayoutParams(p);
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			llButton.addView(bt1);
			llButton.addView(bt2);
			break;
		case 212:
			tvTitle.setText("退款失败订单详情");
			/*------------------左边固定按钮1--------------------------*/
			bt1 = new Button(this);
			bt1.setBackgroundColor(getResources().getColor(R.color.btn_bottom_blue));
			bt1.setText("聊天");
			bt1.setTextColor(getResources().getColor(R.color.white));
			bt1.setLayoutParams(p);
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOrderInfo == null) {
						return;
					}
					Intent intentChat = new Intent(RentGuestOderDetailActivity.this, ChatActivity.class);
					intentChat.putExtra("zhanghao", mOrderInfo.getZhanghao());
					intentChat.putExtra("memberName", mOrderInfo.getMemberName());
					intentChat.putExtra("memberPic", mOrderInfo.getMemberPicture());
					startActivity(intentChat);
				}
			});
			/*------------------右边按钮2--------------------------*/
			bt2 = new Button(this);
			bt2.setBackgroundColor(getResources().getColor(R.color.btn_bottom_gray));
			bt2.setText("退款申请失败");
			bt2.setTextColor(getResources().getColor(R.color.white));
			bt2.setLayoutParams(p);
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			llButton.addView(bt1);
			llButton.addView(bt2);
			break;
		// Nothing is added here, so only the title from the layout and the shared header views
		// remain.
		default:
			break;
		}

	}

	/**
	 * Finds every view the screen uses. The order number, sum, content, hire time and duration
	 * live inside the included layout, so they are looked up through llInclude rather than on the
	 * activity.
	 */
	private void initView() {
		tvName = (TextView) findViewById(R.id.tv_hirer_name_rent_guest);
		tvAge = (TextView) findViewById(R.id.tv_age_rent_guest);
		tvPrice = (TextView) findViewById(R.id.tv_price_rent_guest);
		tvLocation = (TextView) findViewById(R.id.tv_location_rent_guest);
		tvTaSay = (TextView) findViewById(R.id.tv_we_say_rent_guest);
		tvTitle = (TextView) findViewById(R.id.tv_title_rent_guest);

		llInclude = (LinearLayout) findViewById(R.id.inc_rent_guest);
		llButton = (LinearLayout) findViewById(R.id.ll_bt_rent_guest);
		llSay = (LinearLayout) findViewById(R.id.ll_say_rent_guest);

		// These ids belong to the included order-detail item, so searching from llInclude keeps
		// the lookup inside that block.
		tvOrderNum = (TextView) llInclude.findViewById(R.id.tv_order_number_orderDetailItem);
		tvOrderSum = (TextView) llInclude.findViewById(R.id.tv_order_sum_orderDetailItem);
		tvOrderContent = (TextView) llInclude.findViewById(R.id.tv_order_content_orderDetailItem);
		tvHireTime = (TextView) llInclude.findViewById(R.id.tv_hire_time_orderDetailItem);
		tvHireDuration = (TextView) llInclude.findViewById(R.id.tv_hire_duration_orderDetailItem);

		btBack = (Button) findViewById(R.id.bt_back_rent_guest);

		ivGender = (ImageView) findViewById(R.id.iv_gender_rent_guest);
		ivPhoto = (ImageView) findViewById(R.id.iv_hirer_photo_rent_guest);
		ivImg = (ImageView) findViewById(R.id.iv_img_rent_guest);
		ivMoneyTag = (ImageView) findViewById(R.id.iv_money_tag_rent_guest);


	}

	/**
	 * The photo and the name both lead to skipToDynamic, and the background image opens the
	 * picture viewer.
	 */
	private void setListener() {
		btBack.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		ivImg.setOnClickListener(this);
		tvName.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the bottom buttons never reach this method because they carry
		// their own listeners.
		switch (v.getId()) {
		case R.id.bt_back_rent_guest:
			finish();
			break;
		case R.id.iv_img_rent_guest:
			// The image path comes from the loaded order, so a tap before the detail reply is
			// ignored.
			if (mOrderInfo == null) {
				break;
			}
			// The viewer takes an array of picture paths, so the single background picture is
			// wrapped in a one-element array and shown from "tag" 0.
			String[] picStr = { mOrderInfo.getBgPicture() };
			Intent intent = new Intent(this, PictureMaxActivity.class); // 图片查看
			intent.putExtra("picture", picStr);
			intent.putExtra("tag", 0);
			startActivity(intent);
			break;
		case R.id.iv_hirer_photo_rent_guest:
			skipToDynamic();
			break;
		case R.id.tv_hirer_name_rent_guest:
			skipToDynamic();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the dynamics page of the order's member, once the order has come. With no member logged
	 * in, the user is sent to login instead. When the member is the current user, the page opens in
	 * "mine" mode with the title "我的动态".
	 */
	private void skipToDynamic() {
		if (mOrderInfo == null) {
			return;
		}
		// The intent is built before the checks but is unused when the user is sent to login.
		Intent intent = new Intent(this, MyDynamicsActivity.class);
		// This check runs before comparing ids, so a logged-out user never reaches the "mine" or
		// "other" branches.
		if (memberId.equals("")) {
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
		}else if(mOrderInfo.getMemberId().equals(memberId)){
			// The current user's own dynamics are opened with their own id and a fixed title
			// instead of the order member's name.
			tag = "mine";
			intent.putExtra("memberName", "我的动态");
			intent.putExtra("tag", tag);
			intent.putExtra("memberId",memberId);
			startActivity(intent);
		} else {
			tag = "other";
			intent.putExtra("memberName", mOrderInfo.getMemberName());
			intent.putExtra("tag", tag);
			intent.putExtra("memberId",mOrderInfo.getMemberId());
			startActivity(intent);
		}
	}

	/**
	 * Fills every field from mOrderInfo and therefore requires it to be non-null. It is called
	 * only from the handler, right after a successful parse.
	 */
	@SuppressWarnings("deprecation")
	protected void updateView() {
		tvOrderNum.setText(mOrderInfo.getOrderNumber());
		tvOrderSum.setText(mOrderInfo.getPayMoney() + "元");
		tvHireTime.setText(mOrderInfo.getRentTime());
		tvOrderContent.setText(mOrderInfo.getActivityContent());
		// The duration is in whole hours and shown as days and hours from 24 up. For example, 50
		// gives 2天2小时, 24 gives 1天0小时 and 5 gives 5小时.
		int hireDuration = mOrderInfo.getZutime();
		if (hireDuration >= 24) {
			int day = hireDuration / 24;
			int hour = hireDuration % 24;
			tvHireDuration.setText(day + "天" + hour + "小时");
		} else {
			tvHireDuration.setText(hireDuration + "小时");
		}
		// Only an exactly empty speech text hides the block; any other value is shown and makes
		// the block visible.
		if("".equals(mOrderInfo.getSpeack())){
			llSay.setVisibility(View.GONE);
		}else{
			tvTaSay.setText(mOrderInfo.getSpeack());
			llSay.setVisibility(View.VISIBLE);
		}
		// The stored picture paths are relative, so the image base URL is prefixed before loading.
		SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + mOrderInfo.getBgPicture(), ivImg);
		SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + mOrderInfo.getMemberPicture(), ivPhoto);
		tvName.setText(mOrderInfo.getMemberName());
		// Sex 0 gets the blue icons and colours and 1 gets the red ones. Any other value leaves
		// the layout's defaults untouched.
		int gender = mOrderInfo.getMemberSex();
		if (gender==0) {
			ivGender.setImageResource(R.drawable.icon_nan);
			tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nanbai, 0, 0, 0);
			tvAge.setBackgroundColor(getResources().getColor(R.color.app_blue_lucency));
			ivMoneyTag.setImageResource(R.drawable.icon_jiaoqianlan);
			tvPrice.setTextColor(getResources().getColor(R.color.app_blue_lucency));
		} else if (gender== 1) {
			ivGender.setImageResource(R.drawable.icon_nv);
			tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nbai, 0, 0, 0);
			tvAge.setBackgroundColor(getResources().getColor(R.color.app_red_lucency));
			ivMoneyTag.setImageResource(R.drawable.icon_jiaqianfen);
			tvPrice.setTextColor(getResources().getColor(R.color.app_red_lucency));
		}

		int age = mOrderInfo.getMemberAge();
		// -1 is treated as an unknown age and shown as "未知" instead of a number.
		if (age == -1) {
			tvAge.setText("未知");
		} else {
			tvAge.setText(String.valueOf(age));
		}

		int hourPay = mOrderInfo.getHourPay();
		// The hourly price is shown as an integer with a per-hour suffix, so 80 becomes "80元/小时".
		tvPrice.setText(hourPay + "元/小时");
		String location= mOrderInfo.getCity();
		tvLocation.setText(location);

	}

	/**
	 * The no-argument Handler binds to the thread that creates the activity, which is the main
	 * thread, so updateView, toasts and finish run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsObj;
			// The message codes match the ones passed to NetworkUtil: HANDLER_ORDER_DETAIL is the
			// order details, HANDLER_ORDER_COFIRM_PAY is confirming payment, HANDLER_ORDER_DELETE is
			// deleting the record.
			switch (msg.what) {
			case NetworkUtil.HANDLER_ORDER_DETAIL:
				try {
					// Each branch expects msg.obj to be the raw reply string. A JSONException,
					// from a malformed body or a missing "status" or "message", is only printed
					// and leaves the screen unchanged.
					String str = (String) msg.obj;
					SolroNixUtil.i("TAG", "服务器字段: " + str, ImageApplication.isRelease);
					jsObj = new JSONObject(str);
					String status = jsObj.getString("status");
					// Only the string "200" counts as success. Any other status shows the server's
					// message as a toast and keeps mOrderInfo as it was.
					if ("200".equals(status)) {
						mOrderInfo = Parser.parserOrderInfo(jsObj);
						updateView();
					} else {
						// getString throws when "message" is absent, which lands in the catch
						// below without a toast.
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, RentGuestOderDetailActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case NetworkUtil.HANDLER_ORDER_COFIRM_PAY:
				try {
					String str = (String) msg.obj;
					SolroNixUtil.i("TAG", "服务器字段: " + str, ImageApplication.isRelease);
					jsObj = new JSONObject(str);
					String status = jsObj.getString("status");
					// On success the toast is shown, then the result is set before finish so that
					// the calling list receives it.
					if ("200".equals(status)) {
						SolroNixUtil.showToast("付款已确认", Toast.LENGTH_SHORT, RentGuestOderDetailActivity.this);
						Intent intent = getIntent();
						// Echoes the caller's list position back, or -1 if none was given. This
						// lets the calling list find the affected row, and the result code tells
						// it whether the order was confirmed (GUEST_ORDER_DATE) or deleted
						// (GUEST_ORDER_DATE_DEL).
						intent.putExtra("position", intent.getIntExtra("position", -1));
						setResult(MyRentRecordsActivity.GUEST_ORDER_DATE, intent);
						// finish runs after setResult; if the order were swapped, the result set
						// afterwards would not reach the caller.
						finish();
					} else {
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, RentGuestOderDetailActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case NetworkUtil.HANDLER_ORDER_DELETE:
				try {
					String str = (String) msg.obj;
					SolroNixUtil.i("TAG", "服务器字段: " + str, ImageApplication.isRelease);
					jsObj = new JSONObject(str);
					String status = jsObj.getString("status");
					if ("200".equals(status)) {// 删除成功
						SolroNixUtil.showToast("记录删除成功", Toast.LENGTH_SHORT, RentGuestOderDetailActivity.this);
						// Reuses the launching intent as the result data in the same way as the
						// payment branch, differing only in the result code.
						Intent intent = getIntent();
						intent.putExtra("position", intent.getIntExtra("position", -1));
						setResult(MyRentRecordsActivity.GUEST_ORDER_DATE_DEL, intent);						
						finish();
					} else {
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, RentGuestOderDetailActivity.this);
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
	 * StatService.onResume and onPause are called as a pair so page visits are measured from
	 * resume to pause.
	 */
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
