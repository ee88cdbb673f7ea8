/*
 * Sends a refund request for one order with a required reason, then reacts to the server's JSON
 * reply. onCreate binds the views and wires the two buttons. It then reads the member id from the
 * memberInfo preferences and the order id from the launching intent. The Next button checks the
 * reason and passes both ids and the text to NetworkUtil with handler. The handler parses the
 * reply and, on status 200, opens MainActivity.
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
import com.solronix.rentfriend.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款界面
 *
 */
public class ReqRefundActivity extends Activity implements View.OnClickListener {

	Button btBack;
	Button btNext;
	EditText etReason;
	private String orderId;
	private String memberId ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_req_refund);
		initView();
		setListener();
		initData();
	}
	
	private void initData() {
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this,"memberInfo");
		// Falls back to an empty string when no member is stored; reqRefund does not check it and
		// still sends the request.
		memberId = (String)spUtil.getSPValue("id", "");
		// This is null when the launching intent carries no orderId extra.
		orderId = getIntent().getStringExtra("orderId");
	}

	private void initView() {
		btBack = (Button)findViewById(R.id.bt_back_reqRefund);
		btNext = (Button)findViewById(R.id.bt_next_reqRefund);
		etReason = (EditText)findViewById(R.id.et_reason_reqRefund);
	}
	
	private void setListener() {
		btBack.setOnClickListener(this);
		btNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_reqRefund:
			this.finish();
			break;
		case R.id.bt_next_reqRefund:
			reqRefund();
			break;
		default:
			break;
		}
	}

	private void reqRefund() {
		String content = etReason.getText().toString().trim();
		// The text is trimmed first, so a reason made only of spaces is rejected too.
		if("".equals(content)){
			SolroNixUtil.showToast("原因必须填写", Toast.LENGTH_SHORT, this);
			return;
		}
		// The request code HANDLER_ORDER_REQ_REFUND must match the case in the handler below, or the
		// reply is ignored.
		NetworkUtil.reqRefundOrder(memberId, orderId, content, handler, NetworkUtil.HANDLER_ORDER_REQ_REFUND, this);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetworkUtil.HANDLER_ORDER_REQ_REFUND:
				try {
					String response = (String)msg.obj;
					SolroNixUtil.i("TAG", "服务器字段: "+response,ImageApplication.isRelease);
					JSONObject jsObj = new JSONObject(response);
					String status = jsObj.getString("status");
					// Only the exact string 200 counts as success; any other status shows the
					// server's message field.
					if("200".equals(status)){
						SolroNixUtil.showToast("退款成功", Toast.LENGTH_SHORT, ReqRefundActivity.this);
						Intent intent = new Intent(ReqRefundActivity.this,MainActivity.class);
						// Passes page 2 and an updateMemberInfo flag to MainActivity. This screen
						// is not finished here.
						intent.putExtra("page", 2);
						intent.putExtra("updateMemberInfo", true);
						startActivity(intent);
					}else{
						String message = jsObj.getString("message");
						SolroNixUtil.showToast(message, Toast.LENGTH_SHORT, ReqRefundActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, ReqRefundActivity.this);
				}
				break;
			default:
				break;
			}
		};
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
