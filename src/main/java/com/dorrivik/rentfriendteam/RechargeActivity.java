/*
 * Asks the server to create a top-up for the typed amount and shows its answer in a toast. The two
 * method rows only toggle which selection image is on, WeChat by default. The request carries just
 * the member id and amount. On a "200" reply result code 3322 is set but the page stays open, so
 * the caller receives the code once the user leaves.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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
 * 余额充值（微信或支付宝）：服务器生成充值单，支付服务的替身回答未支付；结果码3322让我的页面刷新余额
 */
public class RechargeActivity extends Activity implements View.OnClickListener {

	private EditText etSum;
	private ImageView ivWeixin, ivZhifubao;
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		memberId = (String) new SharedPreferencesUtil(this, "memberInfo").getSPValue("id", "");
		etSum = (EditText) findViewById(R.id.et_sum_recharge);
		ivWeixin = (ImageView) findViewById(R.id.iv_sel_weixin_recharge);
		ivZhifubao = (ImageView) findViewById(R.id.iv_sel_zhifubao_recharge);
		ivWeixin.setSelected(true);
		findViewById(R.id.bt_back_recharge).setOnClickListener(this);
		findViewById(R.id.tv_weixin_recharge).setOnClickListener(this);
		findViewById(R.id.tv_zhifubao_recharge).setOnClickListener(this);
		findViewById(R.id.bt_begin_recharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_recharge:
			finish();
			break;
		case R.id.tv_weixin_recharge:
		case R.id.tv_zhifubao_recharge:
			// Comparing each mark with the clicked id turns exactly one of the two on.
			ivWeixin.setSelected(v.getId() == R.id.tv_weixin_recharge);
			ivZhifubao.setSelected(v.getId() == R.id.tv_zhifubao_recharge);
			break;
		case R.id.bt_begin_recharge:
			double money = 0;// 没填或填错时由服务器拒绝
			try {
				// Text such as "abc" or an empty field keeps money at 0; "12.5" sends 12.5.
				money = Double.parseDouble(etSum.getText().toString().trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			NetworkUtil.recharge(memberId, money, handler, NetworkUtil.HANDLER_ORDER_RECHARGE, this);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != NetworkUtil.HANDLER_ORDER_RECHARGE) {
				return;
			}
			try {
				String str = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + str, ImageApplication.isRelease);
				JSONObject jsObj = new JSONObject(str);
				// 充值单的支付结果由支付服务决定，这里只转告服务器的回答（未支付）
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, RechargeActivity.this);
				if ("200".equals(jsObj.getString("status"))) {
					// setResult alone does not close the page; the code reaches the caller when
					// the user goes back.
					setResult(3322);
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
