/*
 * Pays the order named in the "orderNumber" extra and shows the "sum" extra on the confirm button.
 * The three pay rows set payWay through select; balance is the default. Confirm sends a balance
 * payment request only when payWay is 0, and otherwise shows "未支付" without any request. handler
 * shows the server's message for the balance reply and finishes on status "200".
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付：余额支付走服务器的yuePay；微信、支付宝支付没有可用的支付服务，只回答未支付
 */
public class OrderPayActivity extends Activity implements View.OnClickListener {

	private ImageView[] ivSel;
	private int payWay = 0;// 0余额，1微信，2支付宝
	private String memberId;
	private String orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// The member id comes from the "memberInfo" preferences and is empty if none was saved.
		memberId = (String) new SharedPreferencesUtil(this, "memberInfo").getSPValue("id", "");
		orderNumber = getIntent().getStringExtra("orderNumber");
		ivSel = new ImageView[] { (ImageView) findViewById(R.id.iv_balance_sel_orderPay),
				(ImageView) findViewById(R.id.iv_weixin_sel_orderPay), (ImageView) findViewById(R.id.iv_zhifubao_sel_orderPay) };
		ivSel[0].setSelected(true);
		Button btBegin = (Button) findViewById(R.id.bt_begin_orderPay);
		// The amount is formatted as a double, so a sum of 50 reads as 50.0.
		btBegin.setText("确认支付" + getIntent().getDoubleExtra("sum", 0) + "元");
		btBegin.setOnClickListener(this);
		findViewById(R.id.bt_back_orderPay).setOnClickListener(this);
		findViewById(R.id.tv_balance_orderPay).setOnClickListener(this);
		findViewById(R.id.tv_weixin_orderPay).setOnClickListener(this);
		findViewById(R.id.tv_zhifubao_orderPay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_orderPay:
			finish();
			break;
		case R.id.tv_balance_orderPay:
			select(0);
			break;
		case R.id.tv_weixin_orderPay:
			select(1);
			break;
		case R.id.tv_zhifubao_orderPay:
			select(2);
			break;
		case R.id.bt_begin_orderPay:
			if (payWay == 0) {
				NetworkUtil.yuePay(memberId, orderNumber, handler, NetworkUtil.HANDLER_ORDER_YUEPAY, this);
			} else {
				// 支付服务的替身：微信、支付宝一律未支付
				SolroNixUtil.showToast("未支付", Toast.LENGTH_SHORT, this);
			}
			break;
		default:
			break;
		}
	}

	private void select(int way) {
		payWay = way;
		// Setting every mark except the chosen index off keeps the marks in step with payWay; way
		// 2, for example, leaves only the last image selected.
		for (int i = 0; i < ivSel.length; i++) {
			ivSel[i].setSelected(i == way);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the balance-payment reply is handled; every other what value, including network
			// failure codes, is dropped.
			if (msg.what != NetworkUtil.HANDLER_ORDER_YUEPAY) {
				return;
			}
			try {
				String str = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + str, ImageApplication.isRelease);
				JSONObject jsObj = new JSONObject(str);
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, OrderPayActivity.this);
				// A non-200 status keeps the page open after the toast, so the user can choose
				// again.
				if ("200".equals(jsObj.getString("status"))) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
