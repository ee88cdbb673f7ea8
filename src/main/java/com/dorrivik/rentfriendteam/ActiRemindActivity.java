/*
 * Lists activity reminder messages fetched from the server for this device. initView builds the
 * list, loading and retry views and starts a NetworkUtil request keyed by the device's ANDROID_ID.
 * The reply arrives on mHandler, where parserSystemMessage turns its JSON into SystemMessage
 * objects and updateData pushes them into mActReminds, the list shared with the adapter. The retry
 * link and load-more both clear that list before asking again, so each reply replaces the shown
 * messages.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.ActivityRemindAdapter;
import com.solronix.rentfriend.info.SystemMessage;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiRemindActivity extends Activity implements View.OnClickListener {

	private TextView tvDateNull, tvSystemReturn,tv_post_http1;
	private LinearLayout llActRemind;
	/**
	 * Shared with the adapter: it is changed in place and then notified, never reassigned, so the
	 * adapter keeps seeing the same list.
	 */
	private ArrayList<SystemMessage> mActReminds = new ArrayList<SystemMessage>();

	private XListView lvActRemind;
	private ActivityRemindAdapter mAdapter;
	private Context mContext;
	private RelativeLayout loading1,no_network1;
	private View view1;
	/**
	 * ANDROID_ID of the device, read once in initView and sent with every request.
	 */
	private String macId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acti_remind);
		findById();
		setListener();
		initView();
	}

	/**
	 * Only what 1 carries a server reply; it hides loading and no-network views before parsing.
	 * NetworkUtil posts its own codes when no reply comes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					Log.e("bm", "系统消息:"+msg.obj);
					no_network1.setVisibility(View.GONE);
					loading1.setVisibility(View.GONE);
					lvActRemind.setVisibility(View.VISIBLE);
					// When the reply had no entries, parsing has already hidden the list again and
					// shown the no-data text.
					ArrayList<SystemMessage> tSysMessages = parserSystemMessage(String.valueOf(msg.obj));
					lvActRemind.stopLoadMore();
					// The parser never returns null, so both branches refresh the adapter, and
					// only a non-empty reply adds rows.
					if (tSysMessages != null && tSysMessages.size() > 0) {
						mActReminds.addAll(tSysMessages);
						updateData();
					}else if(tSysMessages.size() == 0){
						updateData();
					}
					break;
				case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
				case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
					// No reply came: the footer stops, and a first load gives way to the retry view.
					lvActRemind.stopLoadMore();
					if (loading1.getVisibility() == View.VISIBLE) {
						loading1.setVisibility(View.GONE);
						no_network1.setVisibility(View.VISIBLE);
					}
					SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, ActiRemindActivity.this);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Builds the adapter on first use and otherwise notifies it that the shared list changed.
	 * initView already creates one, so later calls take the notify branch.
	 */
	protected void updateData() {
		if (mAdapter == null) {
			mAdapter = new ActivityRemindAdapter(this, mActReminds);
			lvActRemind.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解析出系统消息
	 */
	protected ArrayList<SystemMessage> parserSystemMessage(String msg) {
		// Status "200" with entries yields one SystemMessage per data item. "200" with an empty
		// array hides the list and shows the no-data text, and any other status shows the server's
		// message. A JSON error or missing field is caught and toasted, and the messages parsed
		// before it are still returned: if the third item lacks "time", the first two come back.
		ArrayList<SystemMessage> rSysMessages = new ArrayList<SystemMessage>();
		try {
			JSONObject jsObj = new JSONObject(msg);
			String status = jsObj.getString("status");
			if ("200".equals(status)) {
				JSONArray jsArray = jsObj.getJSONArray("data");
				if((jsArray.length()) >0){
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject jsOrder = jsArray.getJSONObject(i);
						SystemMessage sysMessage = new SystemMessage();
						sysMessage.setTime(jsOrder.getString("time"));
						sysMessage.setId(jsOrder.getString("id"));	
						sysMessage.setCaption(jsOrder.getString("caption"));
						sysMessage.setContent(jsOrder.getString("content"));
						sysMessage.setActivity_details(jsOrder.getString("activity_details"));
						rSysMessages.add(sysMessage);
					}
				}else{
					lvActRemind.setVisibility(View.GONE);
					tvDateNull.setVisibility(View.VISIBLE);
					return rSysMessages;
				}
			}else {
				SolroNixUtil.showToast(jsObj
						.getString("message"), Toast.LENGTH_SHORT, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, this);
		}
		return rSysMessages;
	}

	private void initView() {
		macId = getDevieceId();
		// item1 is inflated without a parent and then added to llActRemind, and the loading, retry
		// and list views all live inside it.
		view1 = getLayoutInflater().inflate(R.layout.item1, null);		
		loading1 = (RelativeLayout) view1.findViewById(R.id.loading);
		no_network1 = (RelativeLayout) view1.findViewById(R.id.no_network);
		tv_post_http1 = (TextView) view1.findViewById(R.id.tv_post_http);
		//逻辑处理
		tv_post_http1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry clears and re-requests only when a connection exists, showing the loading
				// view until mHandler hides it.
				if(SolroNixUtil.isNetworkConnected(ActiRemindActivity.this)){
					no_network1.setVisibility(View.GONE);
					loading1.setVisibility(View.VISIBLE);
					mActReminds.clear();
					NetworkUtil.getSystemMessages(macId, 1, mHandler, 1, ActiRemindActivity.this);
				}else{
					Toast.makeText(ActiRemindActivity.this, "网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		llActRemind.addView(view1);
		lvActRemind = (XListView) view1.findViewById(R.id.fragment_rent_lv);
		mAdapter = new ActivityRemindAdapter(this, mActReminds);
		lvActRemind.setAdapter(mAdapter);
		lvActRemind.setPullLoadEnable(true);//允许上拉加载更多
		lvActRemind.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh only stamps the time and closes the header; it fetches nothing.
				lvActRemind.setRefreshTime(SolroNixUtil.onLoadTime());
				lvActRemind.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
				// Load-more clears the shown messages and repeats the same request, so the reply
				// replaces the list rather than extending it.
				mActReminds.clear();
				updateData();
				NetworkUtil.getSystemMessages(macId, 1, mHandler, 1,ActiRemindActivity.this);
			}
		});
		// Without a connection the first load is skipped and the retry view is shown instead.
		if(SolroNixUtil.isNetworkConnected(this)){
			NetworkUtil.getSystemMessages(macId, 1, mHandler, 1, this);
		}else{
			loading1.setVisibility(View.GONE);
			lvActRemind.setVisibility(View.GONE);
			no_network1.setVisibility(View.VISIBLE);
		}
	}

	private void findById() {
		tvDateNull = (TextView) findViewById(R.id.tv_date_null);
		tvSystemReturn = (TextView) findViewById(R.id.tv_system_return);
		llActRemind = (LinearLayout) findViewById(R.id.ll_act_remind);
	}

	private void setListener() {
		tvSystemReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_system_return:// 返回
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取设备号
	 */
	private String getDevieceId() {
		String mobileId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return mobileId;
	}

	public static boolean isForeground = false;

	@Override
	public void onResume() {
		super.onResume();
		// 可以进行统计分析
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 可以进行统计分析
		StatService.onPause(this);
	}
}
