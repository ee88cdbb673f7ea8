/*
 * Shows one member's posts and the questions asked to them in two pull-to-refresh lists, with
 * bottom buttons to chat, follow, ask and rent. onCreate reads memberId, tag and memberName from
 * the intent and the viewer's own id from shared preferences, then initView wires the views and
 * requests the first page of posts. Each NetworkUtil request is handed mHandler and a message
 * code, and handleMessage routes that code to a parser that fills data or questionsList and
 * notifies the matching adapter. page and pageNum are changed before a request is sent, and the
 * refresh paths set them back to 1 so that a cleared list starts again at the first page. Replies
 * from the publish screens come back through onActivityResult with request codes 9999 and 1001.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.PersonalDynamicAdapter;
import com.solronix.rentfriend.adapter.UserQuestionsAdapter;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人动态页面
 *
 */
public class MyDynamicsActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private Context mContext;
	private Button btBack;
	/**
	 * The member whose page is shown, taken from the intent; it is sent with every post, question
	 * and follow request.
	 */
	private String memberId;
	private PersonalDynamicAdapter mPersonalDynamicAdapter;
	private XListView lvDyc;
	private ImageView ivAdd;
	private SharedPreferencesUtil mSharePrefrence;
	/**
	 * The viewer's own id; it is an empty string when none is stored, and the follow and ask
	 * buttons treat empty as not logged in.
	 */
	private String user_memberId;
	/**
	 * One-based page of posts; onLoadMore advances it, while onRefresh and the 9999 result reset
	 * it to 1.
	 */
	private int page = 1;
	private int pageSize = 10;
	private Button btnDynameicsChat, btnDynameicsAttention,
			btnDynameicsQuestion, rentDynameicsTa;
	private String memberName;
	private TextView tv_dynamics_name;
	/**
	 * Filled from the posts reply; empty means the rent button is drawn grey and only shows a
	 * toast when pressed.
	 */
	private String rentId = "";
	private String tag;
	/**
	 * Set from the posts reply and passed to ChatActivity, so chat uses whatever value the latest
	 * posts reply held.
	 */
	private String zhanghao = "";
	private LinearLayout llDynamicsLayout;
	/**
	 * Set to false once the question button has opened the publish screen, so the next press
	 * closes the question panel and sets it back to true.
	 */
	private boolean isCheckBtn = true;// 判断是否提交问题按钮是否被点击
	/**
	 * Holds "Y" or "N" from the server; any other value, or null before the first reply, makes the
	 * follow button do nothing.
	 */
	private String isAttention;
	private LinearLayout llBottomBtn;
	private RelativeLayout loading;
	private RelativeLayout no_network;
	private TextView tv_post_http;
	private int pageNum = 1;// 提问服务器字段
	private int pageNumSize = 10;// 提问服务器字段
	private XListView lvQuestions;
	private UserQuestionsAdapter mAdapter;

	/**
	 * One map per post, shared with PersonalDynamicAdapter; every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * One map per question, each holding its replies as a list under the key "Map2"; it is shared
	 * with UserQuestionsAdapter.
	 */
	private List<Map<String, Object>> questionsList = new ArrayList<Map<String, Object>>();
	private MemberInfo memberInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dynamics);
		mContext = this;
		memberId = getIntent().getStringExtra("memberId");
		tag = getIntent().getStringExtra("tag");// 判断是否自己发布的动态，若是，则让出发布动态图标
		memberName = getIntent().getStringExtra("memberName");
		mSharePrefrence = new SharedPreferencesUtil(this, "memberInfo");
		// Defaults to an empty string, so a logged-out viewer never matches memberId and always
		// sees the bottom buttons.
		user_memberId = (String) mSharePrefrence.getSPValue("id", "");
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		btnDynameicsChat = (Button) findViewById(R.id.btn_dynamics_chat);
		btnDynameicsAttention = (Button) findViewById(R.id.btn_dynamics_attention);
		btnDynameicsQuestion = (Button) findViewById(R.id.btn_dynamics_question);
		rentDynameicsTa = (Button) findViewById(R.id.rent_dynamics_ta);
		llDynamicsLayout = (LinearLayout) findViewById(R.id.ll_dynamics_layout);
		llBottomBtn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
		loading = (RelativeLayout) findViewById(R.id.loading);
		no_network = (RelativeLayout) findViewById(R.id.no_network);
		tv_post_http = (TextView) findViewById(R.id.tv_post_http);
		if (user_memberId.equals(memberId)) {// 判断是否为自身，是就隐藏底部按钮
			llBottomBtn.setVisibility(View.GONE);
		} else {
			llBottomBtn.setVisibility(View.VISIBLE);
		}
		lvQuestions = (XListView) findViewById(R.id.lv_questions);
		lvQuestions.setPullLoadEnable(true);
		// The questions list has its own paging (pageNum/pageNumSize), separate from page/pageSize
		// for posts. Messages 5 and 8 clear the list before parsing; message 9 appends.
		lvQuestions.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh starts again at page 1; the reply with code 8 clears questionsList
				// before parsing.
				pageNum = 1;
				NetworkUtil.getAskContent(memberId, pageNum, pageNumSize,
						mHandler, 8, null);
				// The refresh time label is stamped as soon as the request is sent, not when the
				// reply arrives.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				// The counter moves forward before the request; for example, pageNum 1 becomes 2,
				// and the code 9 reply appends that page's questions.
				pageNum++;
				NetworkUtil.getAskContent(memberId, pageNum, pageNumSize,
						mHandler, 9, null);

			}
		});
		mAdapter = new UserQuestionsAdapter(mContext, questionsList);
		lvQuestions.setAdapter(mAdapter);

		ivAdd = (ImageView) findViewById(R.id.iv_add_mydynamics);
		if (tag.equals("mine")) {
			ivAdd.setVisibility(View.VISIBLE);
		} else {
			ivAdd.setVisibility(View.GONE);
		}
		btBack = (Button) findViewById(R.id.bt_back_mydynamics);
		lvDyc = (XListView) findViewById(R.id.lv_mydynamics);
		mPersonalDynamicAdapter = new PersonalDynamicAdapter(this, data);
		lvDyc.setAdapter(mPersonalDynamicAdapter);
		lvDyc.setPullLoadEnable(true);
		lvDyc.setXListViewListener(this);
		tv_dynamics_name = (TextView) findViewById(R.id.tv_dynamics_name);
		tv_dynamics_name.setText(memberName);
		ivAdd.setOnClickListener(this);
		btBack.setOnClickListener(this);
		btnDynameicsChat.setOnClickListener(this);
		btnDynameicsAttention.setOnClickListener(this);
		btnDynameicsQuestion.setOnClickListener(this);
		rentDynameicsTa.setOnClickListener(this);
		// Retry link in the no-network panel; a code 1 reply hides that panel again and shows the
		// posts list.
		tv_post_http.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches hide the loading view again right away, so it never waits for the
				// request to finish.
				loading.setVisibility(View.VISIBLE);
				if (SolroNixUtil.isNetworkConnected(MyDynamicsActivity.this)) {
					loading.setVisibility(View.GONE);
					NetworkUtil.getPostSelf(user_memberId, memberId, page,
							pageSize, mHandler, 1, null);
				} else {
					loading.setVisibility(View.GONE);
					Toast.makeText(MyDynamicsActivity.this, "网络连接异常，请检查网络连接！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		lvQuestions = (XListView) findViewById(R.id.lv_questions);

		// First load; without a connection no request is sent and the no-network panel takes the
		// place of the list and the bottom bar.
		if (SolroNixUtil.isNetworkConnected(this)) {
			NetworkUtil.getPostSelf(user_memberId, memberId, page, pageSize,
					mHandler, 1, null);
		} else {
			no_network.setVisibility(View.VISIBLE);
			lvDyc.setVisibility(View.GONE);// 如果网络异常，则动态页面隐藏
			llBottomBtn.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the adapter again and notifying on each resume redraws the rows from data; this
		// also runs just after onCreate.
		lvDyc.setAdapter(mPersonalDynamicAdapter);
		mPersonalDynamicAdapter.notifyDataSetChanged();
		StatService.onResume(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that carries an Intent is acted on; a screen closed without result data
		// changes nothing here.
		if (data != null) {
			switch (requestCode) {
			// Returned from AddAnnounceActivity, which is opened by the profile check; posts
			// reload from page 1 with code 1, and that reply clears data first.
			case 9999:
				page = 1;
				NetworkUtil.getPostSelf(user_memberId, memberId, page, pageSize,
						mHandler, 1, null);
				break;
			// Returned from PublishQuestionsActivity; the question panel opens, the button
			// switches to its cancel label, and questions reload from page 1 with code 5, which
			// clears the list.
			case 1001:
				llDynamicsLayout.setVisibility(View.VISIBLE);
				btnDynameicsQuestion.setText("取消");
				pageNum = 1;
				NetworkUtil.getAskContent(memberId, pageNum, pageNumSize,
						mHandler, 5, null);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_mydynamics:
			finish();
			break;
		case R.id.iv_add_mydynamics:
			// Before posting, the member's profile is fetched. The reply goes to case
			// HANDLER_GET_MEMER_INFO_OK, which decides whether AddAnnounceActivity may open.
			NetworkUtil.getMemberInfo(memberId, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, this);
			break;
		case R.id.btn_dynamics_chat:
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("memberName", memberName);
			// The chat avatar is read from the first post entry; with no posts loaded it is empty.
			intent.putExtra("memberPic", data.isEmpty() ? "" : data.get(0).get("memberPicture")
					.toString().trim());
			intent.putExtra("zhanghao", zhanghao);
			startActivity(intent);
			break;
		case R.id.btn_dynamics_attention:// 关注按钮点击后操作
			// An empty viewer id sends the user to LoginActivity instead of sending a follow
			// request.
			if (user_memberId.equals("")) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			} else {
				// "Y" sends action 0 with reply code 7, whose handler parses with actionType 1 and
				// sets isAttention to "N"; "N" sends action 1 with code 6, which sets it back to
				// "Y".
				if ("Y".equals(isAttention)) {
					NetworkUtil.getAttentionAction(user_memberId, memberId, 0,
							mHandler, 7, null);
				} else if ("N".equals(isAttention)) {
					NetworkUtil.getAttentionAction(user_memberId, memberId, 1,
							mHandler, 6, null);
				}
			}
			break;
		case R.id.btn_dynamics_question:
			if (user_memberId.equals("")) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			} else {
				// The button toggles: the first press opens the publish screen for result 1001,
				// and the second press hides the panel and restores the ask label.
				if (isCheckBtn) {
					Intent mIntent = new Intent(this,
							PublishQuestionsActivity.class);
					mIntent.putExtra("memberId", memberId);
					startActivityForResult(mIntent, 1001);
					isCheckBtn = false;
				} else {
					llDynamicsLayout.setVisibility(View.GONE);
					btnDynameicsQuestion.setText("提问");
					isCheckBtn = true;
				}
			}
			break;
		case R.id.rent_dynamics_ta:// 点击租用Ta
			// Only a member with a rentId can be rented; the id and name are passed on to
			// UserInfoActivity.
			if (!TextUtils.isEmpty(rentId)) {
				Intent mIntent = new Intent(mContext, UserInfoActivity.class);
				mIntent.putExtra("rentId", rentId);
				mIntent.putExtra("memberName", memberName);
				startActivity(mIntent);
			} else {
				SolroNixUtil.showToast("不能租哦~", Toast.LENGTH_SHORT, mContext);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求结果的Handler
	 */
	private Handler mHandler = new Handler() {
		// The handler is created while the activity is constructed, so it uses that thread's
		// looper, and every reply runs on the UI thread where the views and both lists may be
		// changed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message codes are: 1 first load, 2 refresh and 3 load-more for posts; 4 a new
			// post; 5 questions after publishing; 6 follow and 7 unfollow; 8 and 9 question
			// refresh and load-more; HANDLER_GET_MEMER_INFO_OK the profile check before posting.
			switch (msg.what) {
			case 1:// 个人动态
				// Clearing and notifying before parsing means a failed parse leaves an empty list
				// instead of stale rows.
				data.clear();
				mPersonalDynamicAdapter.notifyDataSetChanged();
				Log.e("bm", "个人动态:" + msg.obj);
				lvDyc.setVisibility(View.VISIBLE);
				no_network.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 2:// 个人动态刷新
				Log.e("bm", "个人动态刷新:" + msg.obj);
				// The pull-to-refresh header is stopped before parsing, so it closes even when
				// parsing fails.
				lvDyc.stopRefresh();
				data.clear();
				mPersonalDynamicAdapter.notifyDataSetChanged();
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 3:// 个人动态加载
				Log.e("bm", "个人动态加载:" + msg.obj);
				// Load-more never clears the list; new rows are appended after the ones already
				// shown.
				lvDyc.stopLoadMore();
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 4:// 个人动态发帖
				// Prepends the single post in the reply without clearing the list.
				getJsonResult2(String.valueOf(msg.obj));
				break;
			case 5:// 个人提问成功
				questionsList.clear();
				mAdapter.notifyDataSetChanged();
				getJsonResultAsk(String.valueOf(msg.obj));
				break;
			case 6:// 关注
				Log.e("bm", "关注:" + msg.obj);
				getJsonAttentionResult(String.valueOf(msg.obj), 0);
				// The label is set no matter what the reply status is; getJsonAttentionResult
				// changes isAttention only on status 200.
				btnDynameicsAttention.setText("取消关注");
				break;
			case 7:// 取消关注
				Log.e("bm", "取消关注:" + msg.obj);
				getJsonAttentionResult(String.valueOf(msg.obj), 1);
				btnDynameicsAttention.setText("关注");
				break;
			case 8:// 提问刷新
				lvQuestions.stopRefresh();
				questionsList.clear();
				mAdapter.notifyDataSetChanged();
				getJsonResultAsk(String.valueOf(msg.obj));
				break;
			case 9:// 提问加载
				lvQuestions.stopLoadMore();
				getJsonResultAsk(String.valueOf(msg.obj));
				break;
			case NetworkUtil.HANDLER_GET_MEMER_INFO_OK:// 发动态前判断是否完善资料
				// Reply to the profile request sent from the add icon; only status "200" with both
				// a picture and a name lets AddAnnounceActivity open.
				String result = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + result,
						ImageApplication.isRelease);
				try {
					JSONObject jsObj = new JSONObject(result);
					String status = jsObj.getString("status");
					if("200".equals(status)){
						memberInfo = Parser.parserMemberInfo(jsObj);
						String strPhoto = memberInfo.getMemberPicture();
						String nickName = memberInfo.getMemberName();
						memberInfo.getMemberSex();
						memberInfo.getMemberAge();
						// Both a Java null and the literal text "null" count as a missing picture
						// or name.
						if ((strPhoto == null || "null".equals(strPhoto))
								|| (nickName == null || "null".equals(nickName))) {
							SolroNixUtil.showToast("发帖前请先完善个人资料",
									Toast.LENGTH_SHORT, MyDynamicsActivity.this);
						} else {

							Intent intent = new Intent(MyDynamicsActivity.this,
									AddAnnounceActivity.class);
							intent.putExtra("memberInfo", memberInfo);
							// Request code 9999 makes onActivityResult reload the first page of
							// posts once the new post screen returns data.
							startActivityForResult(intent, 9999);

						}
					}else {
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error,Toast.LENGTH_SHORT,MyDynamicsActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	/**
	 * 个人动态 - 解析Json
	 */
	private void getJsonResult(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			// rentId, isAttention and zhanghao are read before status is checked. If any of them
			// is missing, a JSONException skips the rest, including the post list, and shows the
			// same toast as a failed status.
			rentId = obj.getString("rentId");
			isAttention = obj.getString("isAttention");
			if (isAttention.equals("Y")) {
				btnDynameicsAttention.setText("取消关注");
			} else {
				btnDynameicsAttention.setText("关注");
			}
			zhanghao = obj.getString("zhanghao");
			if (TextUtils.isEmpty(rentId)) {
				rentDynameicsTa.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_color_gray2));
			} else {
				rentDynameicsTa.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.corner_blue));
			}
			// A status other than 200 leaves data as it was. For messages 1 and 2 it was already
			// cleared and the view told, so the list shows empty.
			if (status == 200) {
				// Each element becomes one map; if a required field is missing, the loop stops,
				// earlier rows stay in data without a notify, and the catch block shows the toast.
				JSONArray array_data = obj.getJSONArray("data");
				for (int i = 0; i < array_data.length(); i++) {
					JSONObject obj_data = array_data.getJSONObject(i);
					String postId = obj_data.getString("postId");
					String memberId = obj_data.getString("memberId");
					String memberPicture = obj_data.getString("memberPicture");
					String memberName = obj_data.getString("memberName");
					int memberAge = obj_data.getInt("memberAge");
					int memberSex = obj_data.getInt("memberSex");
					String postTime = obj_data.getString("postTime");
					String content = obj_data.getString("content");
					String picture = obj_data.getString("picture");
					int zanNumber = obj_data.getInt("zanNumber");
					int commentNumber = obj_data.getInt("commentNumber");
					String isSelfPost = obj_data.getString("isSelfPost");
					String isZan = obj_data.getString("isZan"); // 是否点赞过
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("postId", postId);
					map.put("memberId", memberId);
					map.put("memberPicture", memberPicture);
					map.put("memberName", memberName);
					map.put("memberAge", memberAge);
					map.put("memberSex", memberSex);
					map.put("postTime", postTime);
					map.put("content", content);
					map.put("picture", picture);
					map.put("memberSex", memberSex);
					map.put("zanNumber", zanNumber);
					map.put("commentNumber", commentNumber);
					map.put("isSelfPost", isSelfPost);
					map.put("isZan", isZan);
					data.add(map);
				}
				// The adapter is notified once after the whole page has been added, not once per
				// row.
				mPersonalDynamicAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 个人动态发帖回调解析Json
	 */
	private void getJsonResult2(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			if (status == 200) {
				JSONArray array_data = obj.getJSONArray("data");
				// Only the first element is used; an empty array throws and is caught without a
				// toast.
				JSONObject obj_data = array_data.getJSONObject(0);
				String postId = obj_data.getString("postId");
				String memberId = obj_data.getString("memberId");
				String memberPicture = obj_data.getString("memberPicture");
				String memberName = obj_data.getString("memberName");
				int memberAge = obj_data.getInt("memberAge");
				int memberSex = obj_data.getInt("memberSex");
				String postTime = obj_data.getString("postTime");
				String content = obj_data.getString("content");
				String picture = obj_data.getString("picture");
				int zanNumber = obj_data.getInt("zanNumber");
				int commentNumber = obj_data.getInt("commentNumber");
				String isSelfPost = obj_data.getString("isSelfPost");
				String isZan = obj_data.getString("isZan"); // 是否点赞过
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("postId", postId);
				map.put("memberId", memberId);
				map.put("memberPicture", memberPicture);
				map.put("memberName", memberName);
				map.put("memberAge", memberAge);
				map.put("memberSex", memberSex);
				map.put("postTime", postTime);
				map.put("content", content);
				map.put("picture", picture);
				map.put("memberSex", memberSex);
				map.put("zanNumber", zanNumber);
				map.put("commentNumber", commentNumber);
				map.put("isSelfPost", isSelfPost);
				map.put("isZan", isZan);
				// Index 0 puts the new post at the top, ahead of the loaded pages.
				data.add(0, map);
				mPersonalDynamicAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提问成功回调解析Json
	 */
	private void getJsonResultAsk(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			// The status is read as text here, while the other parsers use getInt; org.json turns
			// a numeric value into its text, so "200" still matches.
			String status = obj.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = obj.getJSONArray("data");
				// An empty "data" array skips notifyDataSetChanged; messages 5 and 8 have already
				// told the view of their clear.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						String memberId = jsonObject.getString("memberId");
						String memberPicture = jsonObject
								.getString("memberPicture");
						String memberName = jsonObject.getString("memberName");
						String askId = jsonObject.getString("askId");
						String content = jsonObject.getString("content");
						String askTime = jsonObject.getString("askTime");
						JSONArray jsonArray2 = jsonObject
								.getJSONArray("askreplyList");
						List<Map<String, Object>> mList2 = new ArrayList<Map<String, Object>>();
						// Each reply map holds content plus memberName1/memberId1 and
						// memberName2/memberId2; a question with no replies still gets an empty
						// list under "Map2".
						if (jsonArray2.length() > 0) {
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject jsonObject2 = jsonArray2
										.getJSONObject(j);
								Map<String, Object> map2 = new HashMap<String, Object>();
								String content2 = jsonObject2
										.getString("content");
								String memberName1 = jsonObject2
										.getString("memberName1");
								String memberId1 = jsonObject2
										.getString("memberId1");
								String memberName2 = jsonObject2
										.getString("memberName2");
								String memberId2 = jsonObject2
										.getString("memberId2");
								map2.put("content", content2);
								map2.put("memberName1", memberName1);
								map2.put("memberId1", memberId1);
								map2.put("memberName2", memberName2);
								map2.put("memberId2", memberId2);
								mList2.add(map2);
							}
						}
						map.put("memberId", memberId);
						map.put("memberPicture", memberPicture);
						map.put("memberName", memberName);
						map.put("askId", askId);
						map.put("content", content);
						map.put("askTime", askTime);
						// UserQuestionsAdapter finds the replies under this key, so changing it
						// here means changing it there too.
						map.put("Map2", mList2);
						questionsList.add(map);
					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (status.equals("402")) {
				Toast.makeText(this, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析关注 取消关注
	 * 
	 * @param str 服务器返回的Json
	 * @param actionType 0为关注，其他为取消关注
	 */
	private void getJsonAttentionResult(String str, int actionType) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			int status = jsonObject.getInt("status");
			// A status of 200 updates isAttention and shows a toast that depends on actionType;
			// any other status leaves isAttention unchanged.
			if (status == 200) {
				if (actionType == 0) {// 关注
					SolroNixUtil.showToast("关注成功！", Toast.LENGTH_SHORT,
							MyDynamicsActivity.this);
					isAttention = "Y";
				} else {// 取消关注
					SolroNixUtil.showToast("取消关注成功！", Toast.LENGTH_SHORT,
							MyDynamicsActivity.this);
					isAttention = "N";
				}
			} else {
				SolroNixUtil.showToast("网络连接异常，请稍后重试！",
						Toast.LENGTH_SHORT, MyDynamicsActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// 设置刷新状态
		lvDyc.setRefreshTime(SolroNixUtil.onLoadTime());
		page = 1;// 第一页
		NetworkUtil.getPostSelf(user_memberId, memberId, page, pageSize,
				mHandler, 2, null);
	}

	@Override
	public void onLoadMore() {
		// For example, after the first load page is 1, so the first load-more asks for page 2 with
		// code 3, and that reply is appended.
		page = page + 1;
		NetworkUtil.getPostSelf(user_memberId, memberId, page, pageSize,
				mHandler, 3, null);
	}

	/**
	 * Writes the current local time, in year-month-day hour:minute:second form, into the questions
	 * list's refresh label.
	 */
	private void onLoad() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String currentTime = sdf.format(date);
		lvQuestions.setRefreshTime(currentTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume so each visit to the screen is counted from
		// start to end.
		StatService.onPause(this);
	}
}
