/*
 * Shows the signed-in member's comment and reply records in a pull-to-refresh list, lets the
 * member delete a record or reply to one, and reloads the list after either succeeds. Every
 * network call goes through NetworkUtil with mHandler and a message code, and the handler picks
 * the next step by that code: 1 is the first load or retry, 2 a refresh that clears the rows
 * first, 3 a further page that appends, 4 a delete result and 5 a reply result. A reply takes two
 * round trips: the member profile is fetched first, and the reply is posted only when that profile
 * has a picture and a name. Rows live in mList, which CommentReplyAdapter also holds, and each
 * change to it is followed by notifyDataSetChanged.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.CommentReplyAdapter;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentReplyActivity extends Activity implements XListView.IXListViewListener {

	private TextView tvCommentReturn, tv_comment_null, tv_post_http;
	private XListView lvComReply;
	private EditText etComContent;
	private Dialog mDialog;
	private Context mContext;
	private MemberInfo memberInfo;
	private PopupWindow window;
	private SharedPreferencesUtil shareUtil;
	private RelativeLayout loading, no_network;
	/**
	 * One map per record. The same list object is handed to CommentReplyAdapter in findById, so
	 * rows are added and cleared in place rather than by assigning a new list.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private CommentReplyAdapter mAdapter;
	/**
	 * Read from the memberInfo preferences in onCreate, with "" as the default, and sent with
	 * every getCommentRecord call.
	 */
	private String memberId = "";
	/**
	 * onRefresh, a delete and a reply reset this to 1, and onLoadMore increments it.
	 */
	private int page = 1;
	/**
	 * Rows asked for per request; the same size goes with every page number.
	 */
	private int pageSize = 10;
  private boolean isCheck = true;//标识是否可以回复评论
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_reply);
		mContext = CommentReplyActivity.this;
		shareUtil = new SharedPreferencesUtil(mContext, "memberInfo");
		memberId = (String) shareUtil.getSPValue("id", "");
		// findById must run before initData, because initData and the handler use loading,
		// no_network and lvComReply, which are looked up there.
		findById();
		initData();
	}

	/**
	 * Asks for page 1 with code 1, whose handler case hides the loading and no-network views and
	 * shows the list. Offline, the no-network view is shown instead so its retry label can be
	 * used.
	 */
	private void initData() {
		if (SolroNixUtil.isNetworkConnected(this)) {
			NetworkUtil.getCommentRecord(memberId, page, pageSize, mHandler, 1, null);
		} else {
			loading.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
			lvComReply.setVisibility(View.GONE);
			SolroNixUtil.showToast("网络连接异常，请检查网络！", Toast.LENGTH_SHORT, CommentReplyActivity.this);
		}
	}

	private void findById() {
		tv_comment_null = (TextView) findViewById(R.id.tv_comment_null);
		tvCommentReturn = (TextView) findViewById(R.id.tv_comment_return);
		lvComReply = (XListView) findViewById(R.id.lv_com_reply);

		// 适配器
		mAdapter = new CommentReplyAdapter(mContext, mList, onDeleteListener, onReplyListener);
		lvComReply.setAdapter(mAdapter);

		loading = (RelativeLayout) findViewById(R.id.loading);
		no_network = (RelativeLayout) findViewById(R.id.no_network);
		tv_post_http = (TextView) findViewById(R.id.tv_post_http);
		// Retry from the no-network view: it asks for the current page with code 1, so a success
		// goes through case 1, which hides no_network and shows the list again.
		tv_post_http.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				// 判断网络状态
				if (SolroNixUtil.isNetworkConnected(CommentReplyActivity.this)) {
					loading.setVisibility(View.GONE);
					NetworkUtil.getCommentRecord(memberId, page, pageSize, mHandler, 1, null);
				} else {
					// 隐藏加载状态UI
					loading.setVisibility(View.GONE);
					Toast.makeText(CommentReplyActivity.this, "网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 设置上拉、下拉监听
		lvComReply.setPullLoadEnable(true);
		lvComReply.setXListViewListener(this);

		tvCommentReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Passed to CommentReplyAdapter; the activity answers a delete request for a record id with a
	 * confirm dialog rather than deleting at once.
	 */
	public interface setOnDeleteListener {
		void ondeleteListener(String contentRecordId);
	}

	setOnDeleteListener onDeleteListener = new setOnDeleteListener() {

		@Override
		public void ondeleteListener(String contentRecordId) {
			setDelDialog(contentRecordId);
		}
	};

	/**
	 * Passed to CommentReplyAdapter; memberId1 is checked as the replying member and memberId2 as
	 * the member being replied to.
	 */
	public interface setOnReplyListener {
		void onReplyListener(String postCommentId, String memberId1, String memberId2);
	}

	setOnReplyListener onReplyListener = new setOnReplyListener() {

		@Override
		public void onReplyListener(String postCommentId, String memberId1, String memberId2) {
			isCheck = true;
			if (isCheck) {
				// 1. 判断是否登录   2.自己不能回复自己
				if (memberId1.equals("")) {
					SolroNixUtil.showToast("亲，要登录才能回复呢~", Toast.LENGTH_SHORT, mContext);
				}else{
					// Equal ids would mean replying to oneself, which is refused with a toast.
					if (!memberId1.equals(memberId2)) {
						showPopwindow(postCommentId, memberId1, memberId2);
					}else{
						SolroNixUtil.showToast("亲，自己不可以回复自己呢~", Toast.LENGTH_SHORT, mContext);
					}
				}
			}
		}
	};

	/**
	 * Saved by showPopwindow so the HANDLER_GET_MEMER_INFO_OK case can send the reply after the
	 * profile check returns. A second popup overwrites the values of the first.
	 */
	private String postCommentId1 = "", memberIdReply1 = "", memberIdReply2 = "";
	private String strComContent = "";

	/**
	 * Opens a bottom popup with a text box and a send button. Each call builds a new PopupWindow
	 * and replaces window and etComContent, so later code always sees the last popup opened.
	 */
	public void showPopwindow(String postCommentId, String memberId1, String memberId2) {

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.ppw_comment_reply, null);

		window = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获取焦点
		window.setFocusable(true);
		// Setting a background drawable lets the focusable popup close on an outside touch or the
		// Back key.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This call replaces the mode set on the line above, so the popup resizes above the soft
		// keyboard.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.showAtLocation((View) findViewById(R.id.lv_com_reply), Gravity.BOTTOM, 0, 0);

		Button btnComment = (Button) view.findViewById(R.id.btn_ppw_comment);
		etComContent = (EditText) view.findViewById(R.id.et_com_content);

		// 赋值
		postCommentId1 = postCommentId;
		memberIdReply1 = memberId1;
		memberIdReply2 = memberId2;

		// 提交回复
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before the checks, so a refused reply needs the popup to be
				// opened again.
				window.dismiss();

				// Kept in a field because the handler case that posts the reply reads it after the
				// profile request returns.
				strComContent = etComContent.getText().toString().trim();
				// 先判断是否登录
				if (!TextUtils.isEmpty(memberIdReply1)) {
					// 再判断回复内容是否为空
					if (!TextUtils.isEmpty(strComContent)) {
						// The reply is not posted here. The profile is fetched first, and handler
						// case HANDLER_GET_MEMER_INFO_OK posts it only when a picture and a name are
						// set.
						NetworkUtil.getMemberInfo(memberIdReply1, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK,
								CommentReplyActivity.this);
					} else {
						SolroNixUtil.showToast("亲，要输入回复内容才能回复呢~", Toast.LENGTH_SHORT, mContext);
					}

				} else {
					SolroNixUtil.showToast("亲，登录后才可以评论哦~", Toast.LENGTH_SHORT, mContext);
				}
			}
		});
	}

	/**
	 * Created on the main thread, so every NetworkUtil result arrives there. Codes 1 to 3 all
	 * parse through getJsonResult and differ only in what they do to the views and rows first.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				no_network.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				lvComReply.setVisibility(View.VISIBLE);

				getJsonResult(String.valueOf(msg.obj));
				break;
			// Used by pull-down refresh and by the reload after a delete or reply: old rows are
			// dropped so page 1 replaces them rather than being appended.
			case 2:
				// 清除列表之前数据的内容
				mList.clear();
				mAdapter.notifyDataSetChanged();
				lvComReply.stopRefresh();
				getJsonResult(String.valueOf(msg.obj));
				break;
			// A further page: the footer's loading state ends and the new rows are appended after
			// the existing ones.
			case 3:
				lvComReply.stopLoadMore();
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 4:
				// 删除评论 回复
				getJsonResultDel(String.valueOf(msg.obj));
				break;
			case 5:
				// 回复评论内容
				getJsonResultRel(String.valueOf(msg.obj));
				break;
			// Second step of a reply; msg.obj holds the profile JSON for memberIdReply1.
			case NetworkUtil.HANDLER_GET_MEMER_INFO_OK:

				// 先获取用户信息，资料完善后才提交回复
				String str = (String) msg.obj;
				try {
					JSONObject jsObj = new JSONObject(str);
					int status = jsObj.getInt("status");
					if (status == 200) {

						memberInfo = Parser.parserMemberInfo(jsObj);

						String strPhoto = memberInfo.getMemberPicture();
						String nickName = memberInfo.getMemberName();

						// Both values must be non-empty; for example a profile with a name but no
						// picture gets the complete-profile toast and nothing is posted.
						if (!strPhoto.equals("") && !nickName.equals("")) {
							// Uses the ids and text saved by showPopwindow; the result returns as
							// code 5 and goes to getJsonResultRel.
							NetworkUtil.getPostRelpy(postCommentId1, memberIdReply1, memberIdReply2, strComContent,
									mHandler, 5, null);
						} else {
							SolroNixUtil.showToast("评论/回复前请先完善个人资料!", Toast.LENGTH_SHORT, CommentReplyActivity.this);
						}
					} else {
						SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, CommentReplyActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Parses one page of records and appends one map per record to mList. Status is read with
	 * getString, so a numeric 200 and the text "200" both match. Parse errors are only printed.
	 */
	private void getJsonResult(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				JSONArray data_array = obj.getJSONArray("data");
				// An empty page hides the list only when no rows are held; an empty load-more page
				// leaves the earlier rows shown. Nothing here shows the list again on later data
				// except case 1.
				if (data_array.length() > 0) {
					for (int i = 0; i < data_array.length(); i++) {
						JSONObject data_obj = data_array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						String id = data_obj.getString("id");
						String memberId = data_obj.getString("memberId");
						String memberPicture = data_obj.getString("memberPicture");
						String memberName = data_obj.getString("memberName");
						String postMemberName = data_obj.getString("postMemberName");
						String commentId = data_obj.getString("commentId");
						int statusType = data_obj.getInt("status");
						String commentTime = data_obj.getString("comment_time");
						String content = data_obj.getString("content");
						String postId = data_obj.getString("postId");
						String picture = data_obj.getString("picture");
						String postContent = data_obj.getString("postContent");
						// Every row gets a Map2 list; it stays empty unless the record is a status
						// 2 reply whose replyMaps array has entries.
						List<Map<String, Object>> mList2 = new ArrayList<Map<String, Object>>();
						// Status 2 marks a reply to a comment, so the parent comment's author, id
						// and text and the nested replyMaps are read only for these records.
						if (statusType == 2) {
							// 评论回复
							String commentMemberName = data_obj.getString("commentMemberName");
							String commentMemberId = data_obj.getString("commentMemberId");
							String commentContent = data_obj.getString("commentContent");
							JSONArray data2_Array = data_obj.getJSONArray("replyMaps");
							if (data2_Array.length() > 0) {
								for (int j = 0; j < data2_Array.length(); j++) {
									JSONObject data2_obj = data2_Array.getJSONObject(j);
									Map<String, Object> map2 = new HashMap<String, Object>();
									String content2 = data2_obj.getString("content");
									String memberId1 = data2_obj.getString("memberId1");
									String memberName1 = data2_obj.getString("memberName1");
									String memberName2 = data2_obj.getString("memberName2");
									String memberId2 = data2_obj.getString("memberId2");

									map2.put("content2", content2);
									map2.put("memberName1", memberName1);
									map2.put("memberId1", memberId1);
									map2.put("memberName2", memberName2);
									map2.put("memberId2", memberId2);
									mList2.add(map2);
								}
							}
							map.put("commentMemberName", commentMemberName);
							map.put("commentMemberId", commentMemberId);
							map.put("commentContent", commentContent);
						}

						map.put("id", id);
						map.put("memberId", memberId);
						map.put("memberPicture", memberPicture);
						map.put("memberName", memberName);
						map.put("postMemberName", postMemberName);
						map.put("commentId", commentId);
						map.put("statusType", statusType);
						map.put("commentTime", commentTime);
						map.put("content", content);
						map.put("postId", postId);
						map.put("picture", picture);
						map.put("postContent", postContent);
						map.put("Map2", mList2);
						mList.add(map);
					}
					mAdapter.notifyDataSetChanged();
				} else if (mList.isEmpty()) {
					// 评论为空
					lvComReply.setVisibility(View.GONE);
					tv_comment_null.setVisibility(View.VISIBLE);
				}
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getJsonResultDel(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				SolroNixUtil.showToast("删除成功~", Toast.LENGTH_SHORT, mContext);
				// After a delete, the list reloads with code 2 from the first page.
				page = 1;
				NetworkUtil.getCommentRecord(memberId, page, pageSize, mHandler, 2, null);
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles code 5. On success it reloads page 1 with code 2, like a delete, and clears the text
	 * box of the last popup opened.
	 */
	private void getJsonResultRel(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				SolroNixUtil.showToast("回复成功~", Toast.LENGTH_SHORT, mContext);
				page = 1;
				NetworkUtil.getCommentRecord(memberId, page, pageSize, mHandler, 2, null);
				etComContent.setText("");
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The custom layout is set after show(), since an AlertDialog installs its own content when
	 * first shown and would replace a layout set earlier.
	 */
	private void setDelDialog(final String contentRecordId) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();

		mDialog.setContentView(R.layout.dialog_delete_reply);
		TextView tvReplyCancel = (TextView) mDialog.findViewById(R.id.tv_reply_cancel);
		TextView tvDetermineReply = (TextView) mDialog.findViewById(R.id.tv_determine_reply);
		TextView tv_question = (TextView) mDialog.findViewById(R.id.tv_question);

		tv_question.setText("确定删除该回复？");
		tvReplyCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

		tvDetermineReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 删除评论回复记录
				NetworkUtil.getDeleteComment(contentRecordId, mHandler, 4, null);
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		lvComReply.setRefreshTime(SolroNixUtil.onLoadTime());
		NetworkUtil.getCommentRecord(memberId, page, pageSize, mHandler, 2, null);
	}

	@Override
	public void onLoadMore() {
		// The page number rises before the request; for example, after two load-mores from page 1
		// it asks for page 3, with code 3 so the rows are appended.
		page++;
		lvComReply.setRefreshTime(SolroNixUtil.onLoadTime());
		NetworkUtil.getCommentRecord(memberId, page, pageSize, mHandler, 3, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the analytics library can time each visit to
		// this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
