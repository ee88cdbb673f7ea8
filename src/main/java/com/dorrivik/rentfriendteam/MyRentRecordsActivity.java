/*
 * Shows the signed-in member's rental orders on two swipeable pages: orders where the member rents
 * someone else (list type 1) and orders where the member is rented out (list type 2). Each list is
 * filled by NetworkUtil.getOrderList, which receives mHandler and a message code. mHandler
 * switches on that code: 1–6 cover the first load, pull refresh and load more, and 7–10 cover
 * coming back from an order detail screen. The handler parses the JSON reply, appends to or edits
 * the backing lists and then notifies the adapters. The page counters, both order lists, the tag
 * flag and the clicked positions are shared by the listeners, the handler and the parsers, so each
 * handler case depends on fields set before its request was sent.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.RentMyselfAdapter;
import com.solronix.rentfriend.adapter.ToRentOtherAdapter;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.OrderInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MyRentRecordsActivity
 * @Description:我的租聘记录，
 *
 */
public class MyRentRecordsActivity extends Activity implements View.OnClickListener{
	Button btBack;
	TextView tvToRentOther;
	/**
	 * Underline strips under the two tab titles: the selected tab's strip is painted
	 * app_red_lucency and the other white, both in onPageSelected and in onClick.
	 */
	TextView tvTitleLine1;
	TextView tvRentMyself;
	TextView tvTitleLine2;
	
	private ViewPager pager;
	/**
	 * Holds the two page views in pager order: index 0 is view1 (rent others) and index 1 is view2
	 * (rent myself).
	 */
	private List<View> list;
	private View view1;
	private View view2;

	private XListView lvToRentOther;
	private ToRentOtherAdapter toRentOtherAdapter;	//去租别人
	private XListView lvRentMyself;
	private RentMyselfAdapter rentMyselfAdapter;	//出租自己
	/**
	 * Read from the "memberInfo" preferences under key "id", defaulting to an empty string; sent
	 * with every order request.
	 */
	private String memberId;
	/**
	 * One-based page numbers; reset to 1 by retry and pull refresh, incremented by load more.
	 */
	private int toRentOtherPage=1;
	private int rentMyselfPage=1;
	/**
	 * Rows per request; also used in onActivityResult to map a clicked row position to the page
	 * that holds it.
	 */
	private int pageSize = 10;
	/**
	 * Backing lists handed to the adapters when they are built; the handler mutates them in place
	 * and then calls notifyDataSetChanged rather than building a new adapter.
	 */
	private ArrayList<OrderInfo> toRentOtherOders = new ArrayList<OrderInfo>();
	private ArrayList<OrderInfo> rentMyselfOrders = new ArrayList<OrderInfo>();
	/**出租者订单详情页面返回的结果码（订单未删除），携带点击位置*/
	public static final int OWNER_ORDER_DATE = 2222;
	//出租者订单更新刷新（有新的聊天消息时） 
	public static final int ORDER_DATA_UPDATE = 4547;
	/**出租者订单详情页面返回的结果码（订单已删除），携带点击位置*/
	public static final int OWNER_ORDER_DATE_DEL = 2226;
	/**访客订单详情页面返回的结果码（订单未删除），携带点击位置*/
	public static final int GUEST_ORDER_DATE = 3333;
	/**访客订单详情页面返回的结果码（订单已删除），携带点击位置*/
	public static final int GUEST_ORDER_DATE_DEL = 3336;
	/**请求订单数据更新的请求码*/
	public static final int REQ_ORDER_DATA = 4545;
	
	/**
	 * Per-page loading and no-network overlays; the request handlers hide them and show the list
	 * once a reply arrives.
	 */
	private RelativeLayout loading1;
	private RelativeLayout loading2;
	private TextView tv_post_http1;
	private TextView tv_post_http2;
	private RelativeLayout no_network1;
	private RelativeLayout no_network2;
	private TextView fragment_rent_tv1;
	private TextView fragment_post_tv2;
	
	/**
	 * Set from the "position" extra of a detail screen's result, with -1 meaning no position;
	 * later used as an index into rentMyselfOrders by the owner parsers.
	 */
	private int ownerPos = -1;//用户点击的出租者订单项位置
	private int guestPos = -1;//用户点击的访客订单项位置
	/**
	 * Page that should contain the clicked row, computed from ownerPos or guestPos before a
	 * deletion check is requested.
	 */
	private int rentMyselfDelPage=1;
	private int toRentOtherDelPage=1;
	/**
	 * Written by the handler before each list parse so parserOrderData knows which page's "no
	 * records" text to toggle; cases 7–10 leave it unchanged.
	 */
	int tag = 0;//0为去租别人列表，1为出租自己列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rent_records);
		
		//获取memberId用户ID
		memberId=(String)new SharedPreferencesUtil(this, "memberInfo").getSPValue("id", "");
		// initView ends by calling getHttpData, which sends the first requests with memberId, so
		// the preference read has to come first; setListener runs last because it needs the views
		// found by initView.
		initView();
		setListener();
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		btBack = (Button)findViewById(R.id.bt_back_myrecords);
		tvToRentOther = (TextView)findViewById(R.id.tv_to_rentOther_myrecords);
		tvTitleLine1 = (TextView)findViewById(R.id.tv_title_line1_myrecords);
		tvRentMyself = (TextView)findViewById(R.id.tv_rentMyself_myrecords);
		tvTitleLine2 = (TextView)findViewById(R.id.tv_title_line2_myrecords);
		// Tab 0 starts selected to match the pager's initial page.
		tvToRentOther.setSelected(true);
		
		pager = (ViewPager)findViewById(R.id.viewPager_myrecords);
		list = new ArrayList<View>();
		view1 = getLayoutInflater().inflate(R.layout.item1, null);
		view2 = getLayoutInflater().inflate(R.layout.item2, null);
		// Both page layouts use the same ids (loading, no_network, tv_post_http), so each sub-view
		// is looked up inside its own inflated page rather than through the activity.
		loading1 = (RelativeLayout) view1.findViewById(R.id.loading);
		no_network1 = (RelativeLayout) view1.findViewById(R.id.no_network);
		tv_post_http1 = (TextView) view1.findViewById(R.id.tv_post_http);
		fragment_rent_tv1 = (TextView) view1.findViewById(R.id.fragment_rent_tv);
		loading2 = (RelativeLayout) view2.findViewById(R.id.loading);
		no_network2 = (RelativeLayout) view2.findViewById(R.id.no_network);
		tv_post_http2 = (TextView) view2.findViewById(R.id.tv_post_http);
		fragment_post_tv2 = (TextView) view2.findViewById(R.id.fragment_post_tv);
		
		//无网络情况下重新加载数据
		tv_post_http1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry clears the list and resets the page before sending code 1, because that
				// code appends to the list; without the clear, rows from an earlier partial load
				// would be doubled.
				if(SolroNixUtil.isNetworkConnected(MyRentRecordsActivity.this)){
					lvToRentOther.setVisibility(View.GONE);
					no_network1.setVisibility(View.GONE);
					loading1.setVisibility(View.VISIBLE);
					toRentOtherPage=1;
					toRentOtherOders.clear();
					//联网加载列表数据第一页，发送消息1
					NetworkUtil.getOrderList(memberId, 1, toRentOtherPage, pageSize, mHandler, 1, MyRentRecordsActivity.this);
				}else{
					Toast.makeText(MyRentRecordsActivity.this, "网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_post_http2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SolroNixUtil.isNetworkConnected(MyRentRecordsActivity.this)){
					// Same retry flow for the second page, replying with code 2 into
					// rentMyselfOrders.
					lvRentMyself.setVisibility(View.GONE);
					no_network2.setVisibility(View.GONE);
					loading2.setVisibility(View.VISIBLE);
					rentMyselfPage=1;
					rentMyselfOrders.clear();
					//联网加载列表数据第一页，发送消息2
					NetworkUtil.getOrderList(memberId, 2, rentMyselfPage, pageSize, mHandler, 2, MyRentRecordsActivity.this);
				}else{
					Toast.makeText(MyRentRecordsActivity.this, "网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// The order of these adds fixes the page indices that onPageSelected and onClick rely on.
		list.add(view1);
		list.add(view2);
		pager.setAdapter(new MyAdapter());
		// Must run after both page views are inflated and their overlay views are found, because
		// it shows or hides those overlays.
		getHttpData();
	}
	
	/**
	 * 获取网络数据
	 */
	private void getHttpData() {
		// Binds each XListView to its adapter and order list, installs refresh and load-more
		// callbacks, and then sends the first requests.
		lvToRentOther= (XListView) view1.findViewById(R.id.fragment_rent_lv);
		toRentOtherAdapter = new ToRentOtherAdapter(this,toRentOtherOders);
		lvToRentOther.setAdapter(toRentOtherAdapter);
		lvToRentOther.setPullLoadEnable(true);
		lvToRentOther.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The list is not cleared here; handler code 3 clears it when the reply arrives,
				// so old rows stay visible until then.
				toRentOtherPage=1;
				lvToRentOther.setRefreshTime(SolroNixUtil.onLoadTime());
				//联网加载列表数据第一页，发送消息3
				NetworkUtil.getOrderList(memberId, 1, toRentOtherPage, pageSize, mHandler, 3, MyRentRecordsActivity.this);
			}
			
			@Override
			public void onLoadMore() {
				// The counter moves before the request. After the first page (page 1), load more
				// asks for page 2 with code 4, and code 4 appends to the list.
				toRentOtherPage++;
				//加载下一页，发送消息4
				NetworkUtil.getOrderList(memberId, 1, toRentOtherPage, pageSize, mHandler, 4, MyRentRecordsActivity.this);
			}
		});
		lvToRentOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			}
		});
		
		lvRentMyself = (XListView) view2.findViewById(R.id.fragment_post_lv);
		rentMyselfAdapter = new RentMyselfAdapter(this,rentMyselfOrders);
		lvRentMyself.setAdapter(rentMyselfAdapter);
		lvRentMyself.setPullLoadEnable(true);
		lvRentMyself.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Same refresh scheme for the second list, replying with code 5, which clears
				// rentMyselfOrders before refilling it.
				rentMyselfPage=1;
				lvRentMyself.setRefreshTime(SolroNixUtil.onLoadTime());
				//联网加载列表数据第一页，发送消息5
				NetworkUtil.getOrderList(memberId, 2, rentMyselfPage, pageSize, mHandler, 5, MyRentRecordsActivity.this);
			}
			
			@Override
			public void onLoadMore() {
				// Advances the second list's page and requests it with code 6, which appends.
				rentMyselfPage++;
				 //加载下一页，发送消息6
				 NetworkUtil.getOrderList(memberId, 2, rentMyselfPage, pageSize, mHandler, 6, MyRentRecordsActivity.this);
			}
		});
		lvRentMyself.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			}
		});
		
		// Online, both lists are requested at once with codes 1 and 2. Offline, both pages show
		// their no-network overlay, and the user recovers with the tv_post_http retry listeners.
		if(SolroNixUtil.isNetworkConnected(this)){
			//联网加载列表数据第一页,发送消息1
			NetworkUtil.getOrderList(memberId, 1, toRentOtherPage, pageSize, mHandler, 1, MyRentRecordsActivity.this);
			//联网加载列表数据第一页，发送消息2
			NetworkUtil.getOrderList(memberId, 2, rentMyselfPage, pageSize, mHandler, 2, MyRentRecordsActivity.this);
		}else{
			loading1.setVisibility(View.GONE);
			lvToRentOther.setVisibility(View.GONE);
			no_network1.setVisibility(View.VISIBLE);
			loading2.setVisibility(View.GONE);
			lvRentMyself.setVisibility(View.GONE);
			no_network2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// Registers the tab-title taps and keeps the tab highlight in sync when the user swipes
		// between pages.
		try {
			btBack.setOnClickListener(this);
			tvToRentOther.setOnClickListener(this);
			tvRentMyself.setOnClickListener(this);
			
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Swiping and tapping a tab title (see onClick) apply the same selected state
					// and strip colours, so the header matches the page whichever way it changed.
					switch (position) {
					case 0:
						tvToRentOther.setSelected(true);
						tvRentMyself.setSelected(false);
						tvTitleLine1.setBackgroundColor(getResources().getColor(R.color.app_red_lucency));
						tvTitleLine2.setBackgroundColor(getResources().getColor(R.color.white));
						break;
					case 1:
						tvToRentOther.setSelected(false);
						tvRentMyself.setSelected(true);
						tvTitleLine1.setBackgroundColor(getResources().getColor(R.color.white));
						tvTitleLine2.setBackgroundColor(getResources().getColor(R.color.app_red_lucency));
						break;
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Back closes the screen; each tab title moves the pager to its page and restyles the
		// header the same way onPageSelected does.
		switch (v.getId()) {
		case R.id.bt_back_myrecords:
			finish();
			break;
		case R.id.tv_to_rentOther_myrecords:
			pager.setCurrentItem(0);
			tvToRentOther.setSelected(true);
			tvRentMyself.setSelected(false);
			tvTitleLine1.setBackgroundColor(this.getResources().getColor(R.color.app_red_lucency));
			tvTitleLine2.setBackgroundColor(this.getResources().getColor(R.color.white));
			break;
		case R.id.tv_rentMyself_myrecords:
			pager.setCurrentItem(1);
			tvToRentOther.setSelected(false);
			tvRentMyself.setSelected(true);
			tvTitleLine1.setBackgroundColor(this.getResources().getColor(R.color.white));
			tvTitleLine2.setBackgroundColor(this.getResources().getColor(R.color.app_red_lucency));
			break;
		}
	}
	
	/**
	 * viewpager
	 */
	public class MyAdapter extends PagerAdapter{
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			 View view = list.get(position);
			 container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the stored view; the same instance is added again when the page comes
			// back.
			container.removeView(list.get(position));
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}
	
	/**
	 * 订单获取成功返回的消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1/3/4 feed rent-others and 2/5/6 feed rent-myself as first load, refresh and
			// load more; 7/8 refresh a clicked row and 9/10 check whether a clicked row was
			// deleted.
			switch (msg.what) {
			case 1:
				// tag must be set before parserOrderData runs, because the parser reads it to
				// choose which empty-text view to toggle.
				tag = 0;
				Log.e("bm", "去租别人:"+msg.obj);
				no_network1.setVisibility(View.GONE);
				loading1.setVisibility(View.GONE);
				lvToRentOther.setVisibility(View.VISIBLE);
				// A null reply becomes the string "null", which JSONObject rejects, so the parser
				// returns null and nothing is appended.
				ArrayList<OrderInfo> tOrders1 = parserOrderData(String.valueOf(msg.obj));
				if(tOrders1!=null&&tOrders1.size()>0){
					toRentOtherOders.addAll(tOrders1);
					updateRentOtherData(lvToRentOther,toRentOtherAdapter,toRentOtherOders);
				}
				break;
			case 2:
				tag = 1;
				Log.e("bm", "出租自己:"+msg.obj);
				no_network2.setVisibility(View.GONE);
				loading2.setVisibility(View.GONE);
				lvRentMyself.setVisibility(View.VISIBLE);
				ArrayList<OrderInfo> tOrders2 = parserOrderData(String.valueOf(msg.obj));
				if(tOrders2!=null&&tOrders2.size()>0){
					rentMyselfOrders.addAll(tOrders2);
					updateRentMyselfData(lvRentMyself,rentMyselfAdapter,rentMyselfOrders);
				}
				break;
			case 3:
				Log.e("bm", "去租别人刷新:"+msg.obj);
				tag = 0;
				// Clearing before parsing means an empty refresh reply finds an empty list, so
				// parserOrderData shows the "no records" text.
				toRentOtherOders.clear();
				toRentOtherAdapter.notifyDataSetChanged();
				lvToRentOther.stopRefresh();
				ArrayList<OrderInfo> tOrders3 = parserOrderData(String.valueOf(msg.obj));
				if(tOrders3!=null&&tOrders3.size()>0){
					toRentOtherOders.addAll(tOrders3);
					updateRentOtherData(lvToRentOther,toRentOtherAdapter,toRentOtherOders);
				}
				break;
			case 4:
				Log.e("bm", "去租别人加载更多:"+msg.obj);
				tag = 0;
				// The load-more footer is stopped before parsing, so it also stops when the reply
				// fails to parse.
				lvToRentOther.stopLoadMore();
				ArrayList<OrderInfo> tOrders4 = parserOrderData(String.valueOf(msg.obj));
				if(tOrders4!=null&&tOrders4.size()>0){
					toRentOtherOders.addAll(tOrders4);
					updateRentOtherData(lvToRentOther,toRentOtherAdapter,toRentOtherOders);
				}
				break;
			case 5:
				Log.e("bm", "出租自己刷新:"+msg.obj);
				tag = 1;
				rentMyselfOrders.clear();
				rentMyselfAdapter.notifyDataSetChanged();
				lvRentMyself.stopRefresh();
				ArrayList<OrderInfo> tOrders5 = parserOrderData(String.valueOf(msg.obj));
				if(tOrders5!=null&&tOrders5.size()>0){
					rentMyselfOrders.addAll(tOrders5);
					updateRentMyselfData(lvRentMyself,rentMyselfAdapter,rentMyselfOrders);
				}
				break;
			case 6:
				Log.e("bm", "出租自己加载更多:"+msg.obj);
				tag = 1;
				lvRentMyself.stopLoadMore();
				ArrayList<OrderInfo> tOrders6 = parserOrderData(String.valueOf(msg.obj));
				if(tOrders6!=null&&tOrders6.size()>0){
					rentMyselfOrders.addAll(tOrders6);
					updateRentMyselfData(lvRentMyself,rentMyselfAdapter,rentMyselfOrders);
				}
				break;
				//去租别人项点击进入的订单返回后，取得的更新数据
			case 7:
				Log.e("bm", "去租别人数据更新:"+msg.obj);
				// Relies on guestPos, which onActivityResult set just before requesting code 7.
				parserGuestOrderData(String.valueOf(msg.obj));
				break;
			case 8:
				Log.e("bm", "出租自己数据更新:"+msg.obj);
				// Relies on ownerPos, set in onActivityResult before the code 8 request.
				parserOwnerOrderData(String.valueOf(msg.obj));
				break;
			case 9:
				Log.e("bm", "去租别人数据删除:"+msg.obj);
				parserGuestOrderDataDel(String.valueOf(msg.obj));
				break;
			case 10:
				Log.e("bm", "出租自己数据删除:"+msg.obj);
				parserOwnerOrderDataDel(String.valueOf(msg.obj));
				break;
			}
		}
	};
	/**
	 * 解析结果，得到服务器上需要的信息
	 * */
	protected ArrayList<OrderInfo> parserOrderData(String jsStr) {
		SolroNixUtil.i("TAG", "服务器字段: "+jsStr, ImageApplication.isRelease);
		ArrayList<OrderInfo> rOrderInfos = null;
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			String status = jsObj.getString("status");
			// The status is read as a string and compared with "200".
			if ("200".equals(status)) {
				JSONArray jsArray = jsObj.getJSONArray("data");
				rOrderInfos = new ArrayList<OrderInfo>();
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsOrder = jsArray.getJSONObject(i);
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setMemberPicture(jsOrder.getString("memberPicture"));//用户头像
					orderInfo.setMemberName(jsOrder.getString("memberName"));//用户名
					orderInfo.setRentTime(jsOrder.getString("rentTime"));//租聘时间
					// A missing or non-integer orderStatus only skips that field; a missing string
					// field throws to the outer catch and the whole page is dropped as null.
					try {
						orderInfo.setOrderStatus(jsOrder.getInt("orderStatus"));//订单状态
					} catch (Exception e) {
						e.printStackTrace();
					}
					orderInfo.setOrderId(jsOrder.getString("orderId"));//订单id
					
					rOrderInfos.add(orderInfo);
				}
				// With an empty page and no rows in the current list its "no records" text is
				// shown; otherwise it is hidden.
				if (rOrderInfos.size() == 0 && (tag == 0 ? toRentOtherOders : rentMyselfOrders).isEmpty()) {
					if(tag == 0){
						fragment_rent_tv1.setVisibility(View.VISIBLE);
					}else{
						fragment_post_tv2.setVisibility(View.VISIBLE);
					}
				} else {
					if(tag == 0){
						fragment_rent_tv1.setVisibility(View.GONE);
					}else{
						fragment_post_tv2.setVisibility(View.GONE);
					}
					
				}
			} else {
				// Server error message is toasted and null is returned.
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rOrderInfos = null;
		}
		return rOrderInfos;
	}
	
	/**
	 * 解析出租自己项点击进入的订单的数据
	 * */
	protected void parserOwnerOrderData(String jsStr) {
		SolroNixUtil.i("TAG", "服务器字段: "+jsStr, ImageApplication.isRelease);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			String status = jsObj.getString("status");
			if ("200".equals(status)) {
				JSONArray jsArray = jsObj.getJSONArray("data");
				// An ownerPos outside the list makes get throw, and the outer catch leaves the
				// list untouched.
				String tOrderId = rentMyselfOrders.get(ownerPos).getOrderId();//直接获取订单ID
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsOrder = jsArray.getJSONObject(i);
					if(tOrderId.equals(jsOrder.getString("orderId"))){
						OrderInfo orderInfo = new OrderInfo();
						orderInfo.setMemberPicture(jsOrder.getString("memberPicture"));//用户头像
						orderInfo.setMemberName(jsOrder.getString("memberName"));//用户名
						orderInfo.setRentTime(jsOrder.getString("rentTime"));//租聘时间
						try {
							orderInfo.setOrderStatus(jsOrder.getInt("orderStatus"));//订单状态
						} catch (Exception e) {
							e.printStackTrace();
						}
						orderInfo.setOrderId(jsOrder.getString("orderId"));//订单id
						
						// Remove then add at the same index keeps the row's position while
						// swapping in the fresh data.
						rentMyselfOrders.remove(ownerPos);
						rentMyselfOrders.add(ownerPos, orderInfo);
						
						if (rentMyselfOrders.size() == 0) {
							fragment_post_tv2.setVisibility(View.VISIBLE);
						} else {
							fragment_post_tv2.setVisibility(View.GONE);
						}
						updateRentMyselfData(lvRentMyself,rentMyselfAdapter,rentMyselfOrders);
					}
				}
						
			} else {
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析访客项点击进入的订单的数据
	 * */
	protected void parserGuestOrderData(String jsStr) {
		SolroNixUtil.i("TAG", "服务器字段: "+jsStr, ImageApplication.isRelease);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			String status = jsObj.getString("status");
			if ("200".equals(status)) {
				JSONArray jsArray = jsObj.getJSONArray("data");
				String tOrderId = toRentOtherOders.get(guestPos).getOrderId();
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsOrder = jsArray.getJSONObject(i);
					if(tOrderId.equals(jsOrder.getString("orderId"))){
						OrderInfo orderInfo = new OrderInfo();
						orderInfo.setMemberPicture(jsOrder.getString("memberPicture"));//用户头像
						orderInfo.setMemberName(jsOrder.getString("memberName"));//用户名
						orderInfo.setRentTime(jsOrder.getString("rentTime"));//租聘时间
						try {
							orderInfo.setOrderStatus(jsOrder.getInt("orderStatus"));//订单状态
						} catch (Exception e) {
							e.printStackTrace();
						}
						orderInfo.setOrderId(jsOrder.getString("orderId"));//订单id
						
						toRentOtherOders.remove(guestPos);
						toRentOtherOders.add(guestPos, orderInfo);
						
						if (toRentOtherOders.size() == 0) {
							fragment_rent_tv1.setVisibility(View.VISIBLE);
						} else {
							fragment_rent_tv1.setVisibility(View.GONE);
						}
						updateRentOtherData(lvToRentOther,toRentOtherAdapter,toRentOtherOders);
					}
				}
				
			} else {
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除出租自己项点击进入的订单删除后的订单的数据
	 * @param jsStr
	 */
	protected void parserOwnerOrderDataDel(String jsStr) {
		SolroNixUtil.i("TAG", "服务器字段: "+jsStr, ImageApplication.isRelease);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			ArrayList<OrderInfo> rOrderInfos = new ArrayList<>();
			String status = jsObj.getString("status");
			if ("200".equals(status)) {
				JSONArray jsArray = jsObj.getJSONArray("data");
				// Taken before parsing because the comparison below needs the exact list element;
				// an out-of-range ownerPos throws and aborts the whole check.
				OrderInfo orderInfoPos = rentMyselfOrders.get(ownerPos);//用户点击的订单项
					
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsOrder = jsArray.getJSONObject(i);
						OrderInfo orderInfo = new OrderInfo();
						orderInfo.setMemberPicture(jsOrder.getString("memberPicture"));//用户头像
						orderInfo.setMemberName(jsOrder.getString("memberName"));//用户名
						orderInfo.setRentTime(jsOrder.getString("rentTime"));//租聘时间
						try {
							orderInfo.setOrderStatus(jsOrder.getInt("orderStatus"));//订单状态
						} catch (Exception e) {
							e.printStackTrace();
						}
						orderInfo.setOrderId(jsOrder.getString("orderId"));//订单id
					rOrderInfos.add(orderInfo);
				}
				//返回的数据中不再包含点击的订单时，将其从列表中移除
				if(rOrderInfos.indexOf(orderInfoPos)==-1){
					// remove(Object) deletes the first element equal to the clicked order.
					rentMyselfOrders.remove(orderInfoPos);
					
					// Shows the empty text when the removed row was the last one.
					if (rentMyselfOrders.size() == 0) {
						fragment_post_tv2.setVisibility(View.VISIBLE);
					} else {
						fragment_post_tv2.setVisibility(View.GONE);
					}
					updateRentMyselfData(lvRentMyself,rentMyselfAdapter,rentMyselfOrders);
				}
			} else {
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除去租别人项点击进入的订单删除后的订单的数据
	 * @param jsStr
	 */
	protected void parserGuestOrderDataDel(String jsStr) {
		SolroNixUtil.i("TAG", "服务器字段: "+jsStr, ImageApplication.isRelease);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			String status = jsObj.getString("status");
			if ("200".equals(status)) {
				JSONArray jsArray = jsObj.getJSONArray("data");
				ArrayList<OrderInfo> rOrderInfos = new ArrayList<>();
				OrderInfo orderInfoPos = toRentOtherOders.get(guestPos);//用户点击的订单项
				 
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject jsOrder = jsArray.getJSONObject(i);
						OrderInfo orderInfo = new OrderInfo();
						orderInfo.setMemberPicture(jsOrder.getString("memberPicture"));//用户头像
						orderInfo.setMemberName(jsOrder.getString("memberName"));//用户名
						orderInfo.setRentTime(jsOrder.getString("rentTime"));//租聘时间
						try {
							orderInfo.setOrderStatus(jsOrder.getInt("orderStatus"));//订单状态
						} catch (Exception e) {
							e.printStackTrace();
						}
						orderInfo.setOrderId(jsOrder.getString("orderId"));//订单id
					rOrderInfos.add(orderInfo);
				}
				//返回的数据中不再包含点击的订单时，将其从列表中移除
				if (!rOrderInfos.contains(orderInfoPos)) {
					toRentOtherOders.remove(orderInfoPos);
					
					if (toRentOtherOders.size() == 0) {
						fragment_rent_tv1.setVisibility(View.VISIBLE);
					} else {
						fragment_rent_tv1.setVisibility(View.GONE);
					}
					updateRentOtherData(lvToRentOther,toRentOtherAdapter,toRentOtherOders);
				}
			} else {
				SolroNixUtil.showToast(jsObj.getString("message"), Toast.LENGTH_SHORT, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		

	/**
	 * Normally just notifies the field adapter; a null adapter gets a new one built over the same
	 * list and set on the view.
	 */
	private void updateRentOtherData(XListView lv,ToRentOtherAdapter adapter,ArrayList<OrderInfo> orderInfos) {
		if(adapter==null){
			ToRentOtherAdapter adapter2 = new ToRentOtherAdapter(this, orderInfos);
			lv.setAdapter(adapter2);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Same refresh step for the rent-myself list and its adapter.
	 */
	private void updateRentMyselfData(XListView lv,RentMyselfAdapter adapter,ArrayList<OrderInfo> orderInfos) {
		if(adapter==null){
			RentMyselfAdapter adapter2 = new RentMyselfAdapter(this, orderInfos);
			lv.setAdapter(adapter2);
		}else{
			adapter.notifyDataSetChanged();
		}
		 
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		//从订单详情返回后重新请求订单数据：7/8更新点击项，9/10判断点击项是否已删除
		if(requestCode == REQ_ORDER_DATA){
			// Owner result codes refresh the rent-myself list (type 2, handler codes 8 and 10);
			// guest codes refresh the rent-others list (type 1, codes 7 and 9).
			switch (resultCode) {
			case OWNER_ORDER_DATE:	//出租者订单项详情界面没有删除订单，刷新数据
			case ORDER_DATA_UPDATE://有新的聊天消息，刷新该订单项数据
				// A missing "position" extra yields -1, and no request is sent.
				ownerPos = intent.getIntExtra("position", -1);
				SolroNixUtil.i("TAG", "ownerPos= "+ownerPos, ImageApplication.isRelease);
				if(ownerPos != -1){
					// Re-requests the current last page of the list, so the row is refreshed only
					// if it falls on that page.
					NetworkUtil.getOrderList(memberId, 2, rentMyselfPage, pageSize, mHandler, 8, MyRentRecordsActivity.this);
				}
				break;
			case OWNER_ORDER_DATE_DEL: //出租者订单项详情界面订单被删除，根据订单id删除项订单
				ownerPos = intent.getIntExtra("position", -1);
				SolroNixUtil.i("TAG", "ownerPos= "+ownerPos, ImageApplication.isRelease);
				if(ownerPos != -1){
					// For example, ownerPos 23 with pageSize 10 gives 23/10 = 2, plus 1 = page 3,
					// the page holding positions 20–29.
					rentMyselfDelPage= ownerPos/(pageSize)+1;//ownerPos/pageSize为0到n，加上1为1到n+1
					NetworkUtil.getOrderList(memberId, 2, rentMyselfDelPage, pageSize, mHandler, 10, MyRentRecordsActivity.this);
				}
				break;
			case GUEST_ORDER_DATE:	//访客订单项详情界面没有删除订单，刷新数据
				guestPos = intent.getIntExtra("position", -1);
				SolroNixUtil.i("TAG", "guestPos= "+guestPos, ImageApplication.isRelease);
				if(guestPos != -1){
					// Same refresh for the rent-others list, re-requesting toRentOtherPage with
					// code 7.
					NetworkUtil.getOrderList(memberId, 1, toRentOtherPage, pageSize, mHandler, 7, MyRentRecordsActivity.this);
				}
				break;
			case GUEST_ORDER_DATE_DEL: //访客订单项详情界面订单被删除，根据订单id删除项订单
				guestPos = intent.getIntExtra("position", -1);
				SolroNixUtil.i("TAG", "guestPos= "+guestPos, ImageApplication.isRelease);
				if(guestPos != -1){
					// Same page arithmetic for the rent-others list: guestPos 9 gives 9/10 = 0, so
					// page 1 is requested.
					toRentOtherDelPage= guestPos/(pageSize)+1;//guestPos/pageSize为0到n，加上1为1到n+1
					NetworkUtil.getOrderList(memberId, 1, toRentOtherDelPage, pageSize, mHandler, 9, MyRentRecordsActivity.this);
				}
				break;
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics go to Baidu StatService; this call is paired with StatService.onPause in
		// onPause.
		StatService.onResume(this);// 百度sdk
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);// 百度sdk
	}

}
