/*
 * Lets a logged-in member send a question to another member, whose id comes in the "memberId"
 * extra. The submit button passes the trimmed text to NetworkUtil.getAsk with mHandler and what
 * code 1, and the response comes back through mHandler to be parsed in getJsonResult.
 * QUESTIONS_RESULT_CODE is set as the result on the back button and after a "200" status, so the
 * caller gets the same code either way.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 提及疑问
 * 
 */
public class PublishQuestionsActivity extends Activity implements
		View.OnClickListener {

	private TextView tvQuestionsReturn;
	private EditText etQuestions;
	private Button btnQuestionsSubmit;

	private Context mContext;
	private SharedPreferencesUtil shareUtil;
	/**
	 * Read from the "memberInfo" preferences key "id"; an empty value is treated as not logged in.
	 */
	private String memberId1 = "";// 自己的id
	private String memberId2 = "";// 跟谁提问
	public static final int QUESTIONS_RESULT_CODE=1001;
	private int resultCode=QUESTIONS_RESULT_CODE;
	/**
	 * Set to false only after a successful submit, just before the activity finishes.
	 */
	private boolean isCheck = true;// 防止重复点击
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_questions);

		mContext = this;
		shareUtil = new SharedPreferencesUtil(mContext, "memberInfo");
		memberId1 = (String) shareUtil.getSPValue("id", "");
		memberId2 = getIntent().getStringExtra("memberId");
		findById();
	}

	private void findById() {
		tvQuestionsReturn = (TextView) findViewById(R.id.tv_questions_return);
		etQuestions = (EditText) findViewById(R.id.et_questions);
		btnQuestionsSubmit = (Button) findViewById(R.id.btn_questions_submit);

		tvQuestionsReturn.setOnClickListener(this);
		btnQuestionsSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_questions_return://返回回调onActivityResult中一个resultCode和返回值
			Intent intent=getIntent();
			intent.putExtra("resultCode", resultCode);
			// The success path sets the same code and extra, so the caller cannot tell a back
			// press from a submitted question by resultCode alone.
			setResult(resultCode, intent);
			finish();
			break;
		case R.id.btn_questions_submit:
			if (!memberId1.equals("")) {
				String strQuestions = etQuestions.getText()
						.toString().trim();
				if (!TextUtils.isEmpty(strQuestions)) {
					if (isCheck) {
						// 提交
						NetworkUtil.getAsk(memberId1, memberId2, strQuestions,
								mHandler, 1, null);
						// The box is cleared as soon as the request is sent, before any response,
						// so the text is gone even if the request fails.
						etQuestions.setText("");
					}
				} else {
					SolroNixUtil.showToast("亲，请写下您的疑问哦~", Toast.LENGTH_SHORT, mContext);
				}
			} else {
				SolroNixUtil.showToast("亲，要登录才能提问哦~", Toast.LENGTH_SHORT, mContext);
			}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 提交信息
				// What code 1 matches the code passed to getAsk; msg.obj is converted to a string
				// before parsing.
				getJsonResult(String.valueOf(msg.obj));
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 解析json
	 */
	private void getJsonResult(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			// Only "200" and "402" are handled; any other status, or a body that fails to parse,
			// leaves the screen as it is apart from the printed stack trace.
			if (status.equals("200")) {// 获取数据成功
				Intent intent=getIntent();
				intent.putExtra("resultCode", resultCode);
				setResult(resultCode, intent);
				isCheck = false;
				finish();
				SolroNixUtil.showToast("提问成功~", Toast.LENGTH_SHORT, mContext);
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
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
