/*
 * Collects a payee name, account number and sum, checks them locally, then sends one withdrawal
 * request and reacts to the reply in mHandler. The reply toast shows the server's message whatever
 * the status, and only a 200 status ends the host activity.
 */
package com.solronix.rentfriend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrivik.rentfriendteam.R;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;

import org.json.JSONObject;

/**
 * 我要提现: the payee's name, account and the sum go to the server; on success the host gets
 * result 3344, which MyFragment waits for to refresh the balance, and closes.
 */
public class WithdrawalsFragment extends Fragment implements View.OnClickListener {
	private EditText etName, etNumber, etSum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_withdrawals, container, false);
		etName = (EditText) view.findViewById(R.id.et_name_wfrg);
		etNumber = (EditText) view.findViewById(R.id.et_number_wfrg);
		etSum = (EditText) view.findViewById(R.id.et_sum_wfrg);
		((Button) view.findViewById(R.id.bt_next_wfrg)).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String name = etName.getText().toString().trim();
		String number = etNumber.getText().toString().trim();
		String sum = etSum.getText().toString().trim();
		// A sum that does not parse counts as 0 and is rejected along with empty fields: "abc" and
		// "-5" fail, "12.5" passes as 12.5.
		double money;
		try {
			money = Double.parseDouble(sum);
		} catch (NumberFormatException e) {
			money = 0;
		}
		if ("".equals(name) || "".equals(number) || money <= 0) {
			SolroNixUtil.showToast("请填写完整的提现信息", Toast.LENGTH_SHORT, getActivity());
			return;
		}
		// Member id from the "memberInfo" preferences, empty when none is stored.
		String memberId = (String) new SharedPreferencesUtil(getActivity(), "memberInfo").getSPValue("id", "");
		NetworkUtil.withDrawals(memberId, number, name, money, mHandler, NetworkUtil.HANDLER_WITHDRAWALS_COM, getActivity());
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment is detached; with no activity there is
			// nothing to toast or finish.
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case NetworkUtil.HANDLER_WITHDRAWALS_COM:
				try {
					// Expects the reply body as a String in msg.obj; a bad cast or bad JSON is
					// caught below and only logged.
					JSONObject jsObj = new JSONObject((String) msg.obj);
					SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, activity);
					if ("200".equals(jsObj.getString("status"))) {
						// Set before finish so the result reaches the caller.
						activity.setResult(3344);
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Request failures come as their own codes with fixed texts instead of a JSON body.
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
				SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, activity);
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
				SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, activity);
				break;
			}
		}
	};
}
