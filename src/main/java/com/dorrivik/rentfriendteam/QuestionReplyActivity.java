/*
 * Lists the logged-in member's questions and their replies in a paged pull-to-refresh list, and
 * lets the member delete a question or reply to it. Every server call goes through NetworkUtil
 * with mHandler, and the what code picks the handling: 1 is the first load, 2 a delete or reply
 * result, 3 a refresh that clears the list first, and 4 a further page that is appended. Deletes
 * and replies both report on code 2, so the shared Tag field records which one was sent. A success
 * in either case resets to page 1 and reloads through code 3.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.QuestionReplyAdapter;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提问回复
 * 
 */
public class QuestionReplyActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private TextView tvQuestionReturn;
	private XListView lvQuestion;
	private QuestionReplyAdapter mAdapter;
	/**
	 * Each entry is one question map, holding its replies as a list of maps under "Map2".
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private Context mContext;
	private RelativeLayout loading;
	private RelativeLayout no_network;
	private TextView tv_post_http;
	private SharedPreferencesUtil shareUtil;
	private String myMemberId = "";

	/**
	 * 1-based page index sent to getAskRecord; onLoadMore increments it, while onRefresh and a
	 * successful delete or reply reset it to 1.
	 */
	private int page = 1;
	private int pageSize = 10;
	
	private Dialog mDialog;// 删除提示
	/**
	 * 0 means the last request on what code 2 was a delete and 1 means a reply; it is read when
	 * that result arrives.
	 */
	private int Tag=0;
	/**
	 * Set in showPopwindow from the tapped item and read by the send button, so a send uses the
	 * ids of the most recently opened popup.
	 */
	private String askId = "";// 回复哪个疑问的Id
	private String memberIdReply1 = "";// 回复发送人
	private String memberIdReply2 = "";// 回复接收人
	
	private PopupWindow window;
	private EditText etContent;
	
	public static boolean isForeground = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_reply);

		mContext = this;
		shareUtil = new SharedPreferencesUtil(mContext, "memberInfo");
		myMemberId = (String) shareUtil.getSPValue("id", "");
		findById();
		initData();
	}

	private void initData() {
		// Without a connection the list and spinner are hidden and the no-network panel is shown,
		// which offers the retry link set up in findById.
		if (SolroNixUtil.isNetworkConnected(this)) {
			NetworkUtil.getAskRecord(myMemberId, page, pageSize, mHandler, 1,
					null);
		} else {
			loading.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
			lvQuestion.setVisibility(View.GONE);
			SolroNixUtil.showToast("网络连接异常，请检查网络！", Toast.LENGTH_SHORT, this);
		}
	}

	private void findById() {
		tvQuestionReturn = (TextView) findViewById(R.id.tv_question_return);
		lvQuestion = (XListView) findViewById(R.id.lv_question);
		// Both listener fields are initialized with the instance, before onCreate runs, so they
		// are non-null when handed to the adapter.
		mAdapter = new QuestionReplyAdapter(mContext, mList,onButtonListener,onReplyQuestions);
		lvQuestion.setAdapter(mAdapter);

		loading = (RelativeLayout) findViewById(R.id.loading);
		no_network = (RelativeLayout) findViewById(R.id.no_network);
		tv_post_http = (TextView) findViewById(R.id.tv_post_http);
		tv_post_http.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				if (SolroNixUtil.isNetworkConnected(QuestionReplyActivity.this)) {
					loading.setVisibility(View.GONE);
					NetworkUtil.getAskRecord(myMemberId, page, pageSize,
							mHandler, 1, null);
				} else {
					loading.setVisibility(View.GONE);
					Toast.makeText(QuestionReplyActivity.this,
							"网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Enables the load-more path that calls onLoadMore; onRefresh handles the refresh path.
		lvQuestion.setPullLoadEnable(true);
		lvQuestion.setXListViewListener(this);

		tvQuestionReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_question_return:
			finish();
			break;

		default:
			break;
		}
	}
	setOnButtonListener onButtonListener=new setOnButtonListener() {
		@Override
		public void OnButtonListener(final String id) {
			setDelDialog(id);
		}
	};
	/**
	 * 删除提示框
	 */
	private void setDelDialog(final String id){
		// A new dialog is created on each delete tap and kept in mDialog so both button handlers
		// can dismiss it.
		mDialog = new AlertDialog.Builder(mContext).create();// 创建一个对话框
		mDialog.show();// 显示对话框
		mDialog.setContentView(R.layout.dialog_delete_reply);// 在对话框里面显示一个指定的布局
		TextView tv_question=(TextView) mDialog.findViewById(R.id.tv_question);
		TextView tvReplyCancel = (TextView) mDialog.findViewById(R.id.tv_reply_cancel);// 取消
		TextView tvDetermineReply = (TextView) mDialog.findViewById(R.id.tv_determine_reply);// 确定
		tv_question.setTextSize(16);
		tv_question.setText("確定删除该提问么？");
		
		tvReplyCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		tvDetermineReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marks the coming what-2 result as a delete before the request is sent.
				Tag=0;
				NetworkUtil.getDeleteAsk(id, myMemberId, mHandler, 2, null);
				mDialog.dismiss();
			}
		});
	}
	setOnReplyQuestions onReplyQuestions=new setOnReplyQuestions() {
		@Override
		public void OnReplyQuestions(String askId, String memberIdReply1,
				String memberIdReply2) {
			// memberIdReply1 is the sender: an empty sender means no member is logged in, and
			// equal ids mean a member replying to themselves, which is refused.
			if (!memberIdReply1.equals("")) {
				if (!memberIdReply1.equals(memberIdReply2)) {
					showPopwindow(askId, memberIdReply1, memberIdReply2);
				} else {
					SolroNixUtil.showToast("亲~自己不能回复自己", Toast.LENGTH_SHORT, mContext);
				}
			} else {
				SolroNixUtil.showToast("亲~要登陆哦", Toast.LENGTH_SHORT, mContext);
			}
		}
	};
	/**
	 * popupWindow回复
	 */
	public void showPopwindow(final String postCommentId,final String memberId1, final String memberId2) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.ppw_comment_reply, null);
		// A fresh popup is built on each reply tap, at full width with a height that fits its
		// content.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);// 使弹窗可获取焦点
		// 设置允许在外点击消失
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.mypopwindow_anim_style);

		// 显示在列表底部
		window.showAtLocation((View) findViewById(R.id.lv_question),
				Gravity.BOTTOM, 0, 0);
		window.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整布局
		Button btnComment = (Button) view.findViewById(R.id.btn_ppw_comment);
		etContent = (EditText) view.findViewById(R.id.et_com_content);
		
		askId = postCommentId;
		memberIdReply1 = memberId1;
		memberIdReply2 = memberId2;
		
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strContent = etContent.getText().toString().trim();
				if (!TextUtils.isEmpty(strContent)) {
					// Marks the coming what-2 result as a reply, so the success toast says so.
					Tag=1;
					NetworkUtil.getAskReply(askId, memberIdReply1,
							memberIdReply2, strContent, mHandler, 2, null);
				} else {
					SolroNixUtil.showToast("亲，要输入回复内容才能回复呢~",
							Toast.LENGTH_SHORT, mContext);
				}
			}
		});
	}
	

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载数据
				// The first load and the retry link both arrive here; the list is shown and the
				// status panels hidden before parsing.
				lvQuestion.setVisibility(View.VISIBLE);
				no_network.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				// 解析json数据
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 2:
				getJsonResultDel(String.valueOf(msg.obj),Tag);
				break;
			case 3://刷新数据
				// Refresh results replace the list instead of extending it, so the old entries are
				// cleared before getJsonResult appends the new page.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				lvQuestion.stopRefresh();
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 4://加载更多
				// Later pages are appended; e.g. after page 1, a load-more requests page 2 and
				// adds its questions after the existing ones.
				lvQuestion.stopLoadMore();
				getJsonResult(String.valueOf(msg.obj));
				break;
			default:
				break;
			}

		};
	};
	

	/**
	 * 获取json数据
	 */
	private void getJsonResult(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {// 请求成功
				JSONArray jsonArray = obj.getJSONArray("data");
				// An empty data array leaves the list and adapter untouched.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						String id = jsonObject.getString("id");// 提问Id
						String memberId = jsonObject.getString("memberId");// 自己
																			// ID和别人ID判断是否自己的疑问
						String memberPicture = jsonObject
								.getString("memberPicture");
						String memberName = jsonObject.getString("memberName");
						String askId = jsonObject.getString("askId");// 回复Id
						String content = jsonObject.getString("content");
						String askTime = jsonObject.getString("askTime");
						
						// Each question carries its replies in "askreplyList", and each reply
						// keeps both member names and ids.
						JSONArray jsonArray2 = jsonObject.getJSONArray("askreplyList");
						List<Map<String, Object>> mList2 = new ArrayList<Map<String, Object>>();
						if (jsonArray2.length()>0) {
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject jsonObject2 =jsonArray2.getJSONObject(j);
								String content1=jsonObject2.getString("content");
								String memberName1=jsonObject2.getString("memberName1");
								String memberId1=jsonObject2.getString("memberId1");
								String memberName2=jsonObject2.getString("memberName2");
								String memberId2=jsonObject2.getString("memberId2");
								
								Map<String, Object> map2 = new HashMap<String, Object>();
								map2.put("content", content1);
								map2.put("memberName1", memberName1);
								map2.put("memberId1", memberId1);
								map2.put("memberName2", memberName2);
								map2.put("memberId2", memberId2);
								mList2.add(map2);
							}
						}
						map.put("id", id);
						map.put("memberId", memberId);
						map.put("memberPicture", memberPicture);
						map.put("memberName", memberName);
						map.put("askId", askId);
						map.put("content", content);
						map.put("askTime", askTime);
						// The reply list is stored even when it is empty, so every question map
						// has a "Map2" entry.
						map.put("Map2", mList2);
						// Only appends; clearing for a refresh is done by the caller in
						// handleMessage.
						mList.add(map);
					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析删除或回复的结果
	 */
	private void getJsonResultDel(String strResult, int Tag) {
		try {
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				if(Tag==0){
					SolroNixUtil.showToast("删除成功~", Toast.LENGTH_SHORT, mContext);
				}else{
					SolroNixUtil.showToast("回复成功~", Toast.LENGTH_SHORT, mContext);
				}
				// Reloads from the first page through code 3, which clears the list, so a deleted
				// question disappears and a new reply is shown.
				page = 1;
				NetworkUtil.getAskRecord(myMemberId, page, pageSize,
						mHandler, 3, null);
				etContent.setText("");
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onRefresh() {
		// Restarting at page 1 keeps later onLoadMore calls counting from the refreshed list.
		page = 1;
		lvQuestion.setRefreshTime(SolroNixUtil.onLoadTime());
		NetworkUtil.getAskRecord(myMemberId, page, pageSize,
				mHandler, 3, null);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, e.g. from 1 to 2 on the first load-more.
		page++;
		lvQuestion.setRefreshTime(SolroNixUtil.onLoadTime());
		NetworkUtil.getAskRecord(myMemberId, page, pageSize,
				mHandler, 4, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start to Baidu Mobile Stats and is paired with the call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 删除回复监听
	 */
	public interface setOnButtonListener {
		/**
		 * Implemented by onButtonListener, which opens the delete confirmation for the given
		 * question id.
		 */
		public void OnButtonListener(String id);
	}
	/**
	 * 回复监听
	 */
	public interface setOnReplyQuestions{
		/**
		 * Implemented by onReplyQuestions; the three values are the question id, the reply's
		 * sender and the reply's receiver.
		 */
		public void OnReplyQuestions(String id,String memberId1,String memberId2);
	}
}
