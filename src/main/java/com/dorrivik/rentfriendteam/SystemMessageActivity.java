/*
 * Shows the device's system messages in a list that loads when pulled up, fetched through
 * NetworkUtil with the Android ID as the device key. onCreate finds the screen views and wires the
 * back button. initView then inflates a second layout holding the list plus loading and no-network
 * panels, adds it to the screen, and starts the first request if a network is up. Replies come
 * back to mHandler on the UI thread. Code 1 is parsed by parserSystemMessage into mSysMessages and
 * shown through updateData, while failure codes swap the loading panel for the retry panel.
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
import com.solronix.rentfriend.adapter.SystemMessageAdapter;
import com.solronix.rentfriend.info.SystemMessage;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageActivity extends Activity implements View.OnClickListener {
	public static boolean isForeground = false;
	private Context mContext;
	private TextView tvSystemReturn;
	private TextView tv_date_system;
	private XListView lvSysMessage;
	private SystemMessageAdapter mAdapter;
	/**
	 * Backing rows for the adapter. Replies are appended here, and the retry and load-more paths
	 * clear it before asking again, so after a reload it shows only the newest reply's entries.
	 */
	private ArrayList<SystemMessage> mSysMessages = new ArrayList<SystemMessage>();
	//listview什么都没有显示时，加载布局的view
	private View view1;
	//设置网络加载过程中的显示的图片
	private RelativeLayout loading1;
	//设置无网络状态出现的时候的图片
	private RelativeLayout no_network1;
	//设置在无网络状态下出现的点击重试布局 
	private TextView tv_post_http1;
	/**
	 * Read once in initView and sent with every request from this screen.
	 */
	private String macId;

	/**
	 * This handler is created on the UI thread, so handleMessage may touch views. Case 1 matches
	 * the request code passed to NetworkUtil.getSystemMessages; NetworkUtil posts its own codes when
	 * no reply comes.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.e("bm", "系统消息:"+msg.obj);
				// Panels are set before parsing because parserSystemMessage hides the list again
				// and shows tv_date_system when the server sends an empty data array; setting them
				// afterwards would undo that.
				no_network1.setVisibility(View.GONE);
				loading1.setVisibility(View.GONE);
				lvSysMessage.setVisibility(View.VISIBLE);
				ArrayList<SystemMessage> tSysMessages = parserSystemMessage(String.valueOf(msg.obj));
				// Ends the footer spinner started by onLoadMore, for empty and non-empty replies
				// alike.
				lvSysMessage.stopLoadMore();
				//判断获取的网络数据是否为空或为0
				if (tSysMessages == null || tSysMessages.size() <= 0) {
					// An empty result still calls updateData, so a list just cleared by a retry or
					// load-more is redrawn with no rows.
					if(tSysMessages.size()==0){
						updateData();
					}
					return;
				}
				// Entries are appended, not swapped in: 3 rows shown plus a reply of 2 gives 5
				// rows, which is why the reload paths clear the list first.
				mSysMessages.addAll(tSysMessages);
				updateData();

				break;
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
			case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
				// No reply came: the footer stops, and a first load gives way to the retry view.
				lvSysMessage.stopLoadMore();
				// loading1 is hidden once any code-1 reply arrives, so a failed load-more after
				// that keeps the rows and only shows the toast.
				if (loading1.getVisibility() == View.VISIBLE) {
					loading1.setVisibility(View.GONE);
					no_network1.setVisibility(View.VISIBLE);
				}
				SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, SystemMessageActivity.this);
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);

		mContext = this;

		// setListener needs tvSystemReturn from findById; initView inflates the list views it
		// needs itself.
		findById();
		setListener();
		initView();
	}

	protected void updateData(){
		// initView builds the adapter, so calls after that only ask it to redraw from
		// mSysMessages.
		if(mAdapter == null){
			mAdapter = new SystemMessageAdapter(SystemMessageActivity.this, mSysMessages);
			lvSysMessage.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns an empty list when the status is not "200", when a JSON field is missing or on any
	 * parse error (which shows a toast). Entries need "time", "id", "caption" and "content" as
	 * strings, or parsing stops at that entry.
	 */
	protected ArrayList<SystemMessage> parserSystemMessage(String msg){
		ArrayList<SystemMessage> rSysMessages = new ArrayList<SystemMessage>();
		try {
			JSONObject jsObj = new JSONObject(msg);
			String status = jsObj.getString("status");
			if("200".equals(status)){
				JSONArray jsArray = jsObj.getJSONArray("data");
				if(jsArray.length()>0){
					// Entries read before a failing one are kept, because the catch returns
					// rSysMessages as built so far: if entry 2 of 3 lacks "caption", only entry 1
					// comes back.
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject jsOrder = jsArray.getJSONObject(i);
						SystemMessage sysMessage = new SystemMessage();
						sysMessage.setTime(jsOrder.getString("time"));
						sysMessage.setId(jsOrder.getString("id"));
						sysMessage.setCaption(jsOrder.getString("caption"));
						sysMessage.setContent(jsOrder.getString("content"));
						rSysMessages.add(sysMessage);
					}
				}else{
					// This touches views, so the method must run on the UI thread, as it does from
					// mHandler.
					lvSysMessage.setVisibility(View.GONE);
					tv_date_system.setVisibility(View.VISIBLE);
				}
			}else{
				// If the "message" key is missing, getString throws and the catch shows the
				// generic toast instead.
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, SystemMessageActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, SystemMessageActivity.this);
		}
		return rSysMessages;
	}

	// 初始化界面信息，以及加载数据
	private void initView() {
		// This must run after findById(), because it adds the view to llSysMessage.
		macId = getDevieceId();
		// Inflated without a parent, so the root layout_ attributes in item1 are not applied when
		// it is added to llSysMessage.
		view1 = this.getLayoutInflater().inflate(R.layout.item1, null);
		loading1 = (RelativeLayout) view1.findViewById(R.id.loading);
		no_network1 = (RelativeLayout) view1.findViewById(R.id.no_network);
		//无网络连网情况下，主页面显示重新加载view
		tv_post_http1 = (TextView) view1.findViewById(R.id.tv_post_http);
		tv_post_http1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (SolroNixUtil.isNetworkConnected(SystemMessageActivity.this)) {
					no_network1.setVisibility(View.GONE);
					loading1.setVisibility(View.VISIBLE);
					// Cleared before the request so the reply replaces the old rows instead of
					// adding to them.
					mSysMessages.clear();
					NetworkUtil.getSystemMessages(macId, 0, mHandler, 1, 
							SystemMessageActivity.this);
				} else {
					Toast.makeText(SystemMessageActivity.this, "网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		llSysMessage.addView(view1);
		lvSysMessage = (XListView) view1.findViewById(R.id.fragment_rent_lv);
		mAdapter = new SystemMessageAdapter(this,mSysMessages);
		lvSysMessage.setAdapter(mAdapter);
		// Pull-up loading is enabled; pull-down refresh below only stamps the time and stops,
		// sending no request.
		lvSysMessage.setPullLoadEnable(true);
		lvSysMessage.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				lvSysMessage.setRefreshTime(SolroNixUtil.onLoadTime());
				lvSysMessage.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// Load-more reloads from scratch with the same arguments as the first load: the
				// list is emptied and redrawn now, then refilled by the reply.
				mSysMessages.clear();
				updateData();
				NetworkUtil.getSystemMessages(macId, 0, mHandler, 1, 
						SystemMessageActivity.this);
			}
		});
		// Without a network no request is made, and the retry panel's click handler above becomes
		// the way to load.
		if(SolroNixUtil.isNetworkConnected(this)){
			NetworkUtil.getSystemMessages(macId, 0, mHandler, 1, 
					SystemMessageActivity.this);
		}else{
			loading1.setVisibility(View.GONE);
			lvSysMessage.setVisibility(View.GONE);
			no_network1.setVisibility(View.VISIBLE);
		}
	}
	private LinearLayout llSysMessage;


	// 获取控件
	private void findById() {

		tv_date_system = (TextView) findViewById(R.id.tv_date_system);
		tvSystemReturn = (TextView) findViewById(R.id.tv_system_return);
		llSysMessage = (LinearLayout) findViewById(R.id.ll_system_message);
	}

	// 设置事件监听
	private void setListener() {

		tvSystemReturn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_system_return:// 返回系统
			finish();
			break;

		}
	}

	//获取手机的deviceId 
		private String getDevieceId(){
			// Settings.Secure.ANDROID_ID, used as macId for the requests.
			return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);  
		}
	@Override
	public void onResume() {
		super.onResume();
		// StatService's onResume and onPause are paired so the analytics library can time each
		// visit to this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
