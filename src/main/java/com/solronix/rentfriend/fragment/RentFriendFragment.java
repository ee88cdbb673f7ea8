/*
 * Shows a home screen with two swipeable lists, rent offers and posts, under a banner carousel,
 * plus a search box, a city picker, a filter drawer and an AMap location layer. Each network
 * request goes through NetworkUtil with mHandler and a message code, and the handler parses the
 * JSON reply into map lists that the adapters share. The first load of both lists is started by
 * the location callback, which sets city and then calls getDefaultHttpData. The drawer's
 * selections live in three tagged lists filled from the server and are turned into intent extras
 * for SearchListActivity. A registered broadcast receiver rereads the member id after login and
 * reloads the posts.
 */
package com.solronix.rentfriend.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.ChooseCheckBoxSelfAdapter;
import com.solronix.rentfriend.adapter.ChooseCheckBoxSkillAdapter;
import com.solronix.rentfriend.adapter.DynamicAdapter;
import com.solronix.rentfriend.adapter.ImageAdapter;
import com.solronix.rentfriend.adapter.RentAdapter;
import com.solronix.rentfriend.adapter.SingleChooseAdapter;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.info.ViewFlowInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.CircleFlowIndicator;
import com.solronix.rentfriend.view.MyGridView;
import com.solronix.rentfriend.view.ViewFlow;
import com.solronix.rentfriend.view.XListView;
import com.solronix.rentfriend.view.XListView.IXListViewListener;
import com.dorrivik.rentfriendteam.AddAnnounceActivity;
import com.dorrivik.rentfriendteam.CityListActivity;
import com.dorrivik.rentfriendteam.MainActivity;
import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.SearchListActivity;
import com.dorrivik.rentfriendteam.SearchListActivity.OnRentAgeListener;
import com.dorrivik.rentfriendteam.SearchListActivity.OnRentSelfListener;
import com.dorrivik.rentfriendteam.SearchListActivity.OnRentSkillListener;
import com.dorrivik.rentfriendteam.UserInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentFriendFragment extends Fragment implements OnClickListener,
		LocationSource, AMapLocationListener {
	/**
	 * view is the fragment root; view1 and view2 are the rent page and the post page that initView
	 * inflates for the pager.
	 */
	private View view, view1, view2;
	/**
	 * Banner items shown by the ViewFlow. Message 10 clears the list before getJsonResult4 refills
	 * it, so repeated banner fetches replace the items instead of adding to them.
	 */
	private List<ViewFlowInfo> vfList = new ArrayList<ViewFlowInfo>();
	private ViewPager pager;
	/**
	 * Pager pages in fixed order: index 0 is the rent page and index 1 is the post page.
	 * MyAdapter, onClick and onPageSelected all rely on this order.
	 */
	private List<View> list;
	private XListView fragment_rent_lv, fragment_post_lv;
	private ImageAdapter ivAdapter;
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;
	/**
	 * Set to false while the filter drawer is open and back to true when it closes.
	 */
	private boolean isCanAccessFocus = true;
	private FrameLayout framelayout;
	/**
	 * getJsonResult3 replaces this with a fresh map for each inserted post, so rows already in
	 * dynamic_data are never changed afterwards.
	 */
	Map<String, Object> dt_new_map = new HashMap<String, Object>();
	private TextView r_btn1, r_btn_line1, r_btn2, r_btn_line2;
	private ImageView iv_add;
	/**
	 * Action the login receiver listens for. Only a broadcast whose GET_MEMBERID extra equals the
	 * login-success text triggers a reload.
	 */
	public static String ACTION_GET_MEMBERID = "com.dorrivik.rentfriendteam.get_menberId";
	// 定义接收广播的类的对象
	private MyReciever myReciever;
	/**
	 * Read from the "memberInfo" preferences under key "id". An empty string means nobody is
	 * logged in, and the post button checks for that before posting.
	 */
	private String memberId;
	private SharedPreferencesUtil mSharePrefrence;
	private EditText main_et_search;
	private TextView main_tv_search;
	private RentAdapter mRentAdapter;
	private DynamicAdapter mDynamicAdapter;
	private RelativeLayout loading1, no_network1, loading2, no_network2;
	private TextView tv_post_http1, tv_post_http2, fragment_rent_tv1,
			fragment_post_tv2;
	/**
	 * Page counters start at 1. Refresh and retry reset them to 1, load-more increments them, and
	 * each request asks for 10 rows.
	 */
	private int rent_page = 1, rent_pageSize = 10, dynamic_page = 1,
			dynamic_pageSize = 10;
	/**
	 * Rows keyed by the JSON field names. The same list objects back RentAdapter and
	 * DynamicAdapter, so every change here must be followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>> rent_data = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dynamic_data = new ArrayList<Map<String, Object>>();

	private LinearLayout main_layout_city;
	/**
	 * Empty until a location fix or the city picker sets it. It is passed to getRent and to both
	 * search intents.
	 */
	private String city = "";
	private TextView main_tv_city;

	private ImageView rent_default_img;

	// 抽屉
	private DrawerLayout drawerLayout;
	private TextView main_tv_choose, tv_cacle, tv_sure, choose_tv_man,
			choose_tv_woman;
	private MyGridView choose_gv_skill, choose_gv_rent, choose_gv_age;
	/**
	 * choose_sex is 1 when the woman button is selected and 0 for man. choose_age is the selected
	 * age index plus one. ClearHistrory restores both to 1.
	 */
	private int choose_sex = 1, choose_age = 1;
	/**
	 * Built on confirm as comma-terminated lists of the selected option names.
	 */
	private String choose_rent_self = "", choose_rent_skill = "",
			choose_city = "";
	private SingleChooseAdapter mSingleChooseAdapter;
	private ChooseCheckBoxSelfAdapter mCheckBoxSelfAdapter;
	private ChooseCheckBoxSkillAdapter mCheckBoxSkillAdapter;
	/**
	 * Age options, single choice. Here tag 0 marks the selected item and 1 the others, the reverse
	 * of the self and skill lists.
	 */
	private List<Map<String, Object>> data_rent_age = new ArrayList<Map<String, Object>>();
	/**
	 * Self and skill options, multiple choice. Here tag 1 means selected and 0 means not selected.
	 */
	private List<Map<String, Object>> data_rent_self = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> data_rent_skill = new ArrayList<Map<String, Object>>();
	
	//初始化地图相关资源
	private MapView mapView;
	/**
	 * Obtained once from mapView in init.
	 */
	private AMap aMap;

	/**
	 * Wires the whole screen in order. It registers the receiver, reads memberId and requests the
	 * banner, then sets up the drawer and filter grids, the tab buttons and the two pager pages,
	 * and finally binds the list adapters. initAction must run afterwards because it uses the
	 * retry buttons and list views found here.
	 */
	private void initView() {

		registerMyReceiver();
		mSharePrefrence = new SharedPreferencesUtil(getActivity(), "memberInfo");
		memberId = (String) mSharePrefrence.getSPValue("id", "");
		main_tv_city = (TextView) view.findViewById(R.id.main_tv_city);
		main_layout_city = (LinearLayout) view
				.findViewById(R.id.main_layout_city);
		main_layout_city.setOnClickListener(this);
		rent_default_img = (ImageView) view.findViewById(R.id.rent_default_img);
		framelayout = (FrameLayout) view.findViewById(R.id.framelayout);
		// The banner is only requested with a connection. Without one, rent_default_img and
		// framelayout keep their layout visibility.
		if (SolroNixUtil.isNetworkConnected(getActivity())) {
			NetworkUtil.getABPicture(mHandler, 10, null);
		}

		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		// 抽屉
		drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
		// 注册监听器
		drawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {

			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {

			}

			@Override
			public void onDrawerOpened(View arg0) {
				System.out.println("抽屉打开");
				isCanAccessFocus = false;
			}

			@Override
			public void onDrawerClosed(View arg0) {
				System.out.println("抽屉关闭");
				isCanAccessFocus = true;
			}
		});
		main_tv_choose = (TextView) view.findViewById(R.id.main_tv_choose);
		main_tv_choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 抽屉打开，注意这里传入Gravity.RIGHT
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
		});

		tv_cacle = (TextView) view.findViewById(R.id.tv_cacle);
		tv_cacle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});
		// chooseGV creates the three filter adapters that ClearHistrory later notifies, so it must
		// run before the confirm button can be tapped.
		chooseGV(); // 初始化选择项
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both strings are rebuilt from scratch from the rows whose tag is 1, and each
				// name is followed by a comma. For example, selecting the first and third of A, B,
				// C gives "A,C,", and selecting nothing gives "".
				choose_rent_self = "";
				choose_rent_skill = "";
				int i = 0;
				for (i = 0; i < data_rent_self.size(); i++) {
					if (Integer
							.valueOf(data_rent_self.get(i).get("tag").toString()) == 1) {
						choose_rent_self += data_rent_self.get(i).get("name")
								.toString() + ",";
					}
				}
				for (i = 0; i < data_rent_skill.size(); i++) {
					if (Integer.valueOf(data_rent_skill.get(i).get("tag")
							.toString()) == 1) {
						choose_rent_skill += data_rent_skill.get(i).get("name")
								.toString() + ",";
					}
				}
				drawerLayout.closeDrawer(Gravity.RIGHT);
				Intent intent;
				intent = new Intent(getActivity(), SearchListActivity.class);
				// The search box sends tag 0 and this filter search sends tag 1, so the extra
				// tells SearchListActivity which kind of search opened it.
				intent.putExtra("tag", 1); // 从主界面跳转过来的
				intent.putExtra("choose_rent_skill", choose_rent_skill);
				intent.putExtra("choose_rent_self", choose_rent_self);
				intent.putExtra("choose_age", choose_age);
				intent.putExtra("choose_sex", choose_sex);
				intent.putExtra("city", city);
				// The reset runs after the extras are written, so the intent keeps the chosen
				// values while the drawer returns to its defaults for next time.
				ClearHistrory();
				startActivity(intent);
			}
		});

		r_btn1 = (TextView) view.findViewById(R.id.r_btn1);
		r_btn2 = (TextView) view.findViewById(R.id.r_btn2);

		r_btn_line1 = (TextView) view.findViewById(R.id.r_btn_line1);
		r_btn_line2 = (TextView) view.findViewById(R.id.r_btn_line2);

		r_btn1.setOnClickListener(this);
		r_btn2.setOnClickListener(this);
		// The rent tab starts as selected, matching pager page 0.
		r_btn1.setSelected(true);
		pager = (ViewPager) view.findViewById(R.id.viewPager);
		list = new ArrayList<View>();
		view1 = getActivity().getLayoutInflater().inflate(R.layout.item1, null);
		view2 = getActivity().getLayoutInflater().inflate(R.layout.item2, null);

		loading1 = (RelativeLayout) view1.findViewById(R.id.loading);
		no_network1 = (RelativeLayout) view1.findViewById(R.id.no_network);
		tv_post_http1 = (TextView) view1.findViewById(R.id.tv_post_http);
		fragment_rent_tv1 = (TextView) view1
				.findViewById(R.id.fragment_rent_tv);

		loading2 = (RelativeLayout) view2.findViewById(R.id.loading);
		no_network2 = (RelativeLayout) view2.findViewById(R.id.no_network);
		tv_post_http2 = (TextView) view2.findViewById(R.id.tv_post_http);
		fragment_post_tv2 = (TextView) view2.findViewById(R.id.fragment_post_tv);

		list.add(view1);
		list.add(view2);
		// Keeps the tab buttons and their underline colours in step with swipes. onClick applies
		// the same styling for taps.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:
					r_btn1.setSelected(true);
					r_btn2.setSelected(false);
					r_btn_line1.setBackgroundColor(getResources().getColor(
							R.color.app_red_lucency));
					r_btn_line2.setBackgroundColor(getResources().getColor(
							R.color.white));
					break;
				case 1:
					r_btn1.setSelected(false);
					r_btn2.setSelected(true);
					r_btn_line1.setBackgroundColor(getResources().getColor(
							R.color.white));
					r_btn_line2.setBackgroundColor(getResources().getColor(
							R.color.app_red_lucency));
					break;
				default:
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
		// The adapter only needs the view list. The XListViews inside view1 and view2 are looked
		// up afterwards in getPagerContent.
		pager.setAdapter(new MyAdapter());
		getPagerContent();

	}

	/**
	 * Serves the two prebuilt pages from list. instantiateItem returns the page view itself as the
	 * key, so isViewFromObject can compare by identity, and destroyItem removes the same view from
	 * the container.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			return v == object;
		}
	}

	/**
	 * Sets up the screen in order: inflate the layout, then initView (which needs view), then the
	 * MapView lifecycle and the map. initAction and doSearch attach the remaining listeners after
	 * that.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment_rent, container, false);
		initView();
		mapView = (MapView) view.findViewById(R.id.map);
		// getMap in init is called after this, so the MapView must be created first.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		initAction();
		doSearch();
		return view;
	}

	/**
	 * An empty box shows a toast. Only an exact empty string is rejected, so text made only of
	 * spaces is still sent as search_txt.
	 */
	private void doSearch() {
		main_et_search = (EditText) view.findViewById(R.id.main_et_search);
		main_tv_search = (TextView) view.findViewById(R.id.main_tv_search);
		main_tv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!main_et_search.getText().toString().equals("")) {
					Intent intent;
					intent = new Intent(getActivity(), SearchListActivity.class);
					intent.putExtra("tag", 0); // 从主界面跳转过来的
					intent.putExtra("search_txt", main_et_search.getText()
							.toString());
					intent.putExtra("city", city);
					startActivity(intent);
				} else {
					SolroNixUtil.showToast("请输入TA的昵称进行搜索哦~", Toast.LENGTH_SHORT,
							getActivity());
				}
			}
		});

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering the fragment as location source makes the map call activate and deactivate
		// here. That in turn starts onLocationChanged, which performs the first list load.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位模式
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * 设置默认值
	 */
	private void ClearHistrory() {
		choose_tv_woman.setSelected(true);
		choose_tv_man.setSelected(false);
		choose_sex = 1;
		choose_age = 1;
		choose_rent_self = "";
		choose_rent_skill = "";
		int i = 0;
		for (i = 0; i < data_rent_age.size(); i++) {
			if (i == 0) {
				data_rent_age.get(i).put("tag", 0);
			} else {
				data_rent_age.get(i).put("tag", 1);
			}
		}

		for (i = 0; i < data_rent_self.size(); i++) {
			data_rent_self.get(i).put("tag", 0);
		}

		for (i = 0; i < data_rent_skill.size(); i++) {
			data_rent_skill.get(i).put("tag", 0);
		}
		mSingleChooseAdapter.notifyDataSetChanged();
		mCheckBoxSelfAdapter.notifyDataSetChanged();
		mCheckBoxSkillAdapter.notifyDataSetChanged();
	}

	// 筛选
	private void chooseGV() {
		choose_tv_woman = (TextView) view.findViewById(R.id.choose_tv_woman);
		choose_tv_man = (TextView) view.findViewById(R.id.choose_tv_man);

		choose_tv_woman.setSelected(true);
		choose_tv_man.setSelected(false);
		choose_tv_woman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choose_tv_woman.setSelected(true);
				choose_tv_man.setSelected(false);
				choose_sex = 1;
			}
		});
		choose_tv_man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choose_tv_woman.setSelected(false);
				choose_tv_man.setSelected(true);
				choose_sex = 0;
			}
		});

		choose_gv_age = (MyGridView) view.findViewById(R.id.choose_gv_age);
		choose_gv_rent = (MyGridView) view.findViewById(R.id.choose_gv_rent);

		choose_gv_skill = (MyGridView) view.findViewById(R.id.choose_gv_skill);

		mSingleChooseAdapter = new SingleChooseAdapter(getActivity(),
				data_rent_age, onRentAgeListener);
		choose_gv_age.setAdapter(mSingleChooseAdapter);

		mCheckBoxSelfAdapter = new ChooseCheckBoxSelfAdapter(getActivity(),
				data_rent_self, onRentSelfListener);
		choose_gv_rent.setAdapter(mCheckBoxSelfAdapter);

		mCheckBoxSkillAdapter = new ChooseCheckBoxSkillAdapter(getActivity(),
				data_rent_skill, onRentSkillListener);
		choose_gv_skill.setAdapter(mCheckBoxSkillAdapter);

		NetworkUtil.getRentalContent(mHandler, 11, null);
	}

	// 注册登录成功的广播
	private void registerMyReceiver() {
		// The receiver is registered on the host activity and unregistered in onDestroy.
		myReciever = new MyReciever();
		getActivity().registerReceiver(myReciever,
				new IntentFilter(ACTION_GET_MEMBERID));
	}

	/**
	 * The adapters wrap rent_data and dynamic_data directly, so the handler only mutates those
	 * lists and notifies. Pull-up loading is enabled on both lists.
	 */
	private void getPagerContent() {
		fragment_rent_lv = (XListView) view1.findViewById(R.id.fragment_rent_lv);
		fragment_post_lv = (XListView) view2.findViewById(R.id.fragment_post_lv);

		mRentAdapter = new RentAdapter(getActivity(), rent_data);
		fragment_rent_lv.setAdapter(mRentAdapter);
		fragment_rent_lv.setPullLoadEnable(true);

		mDynamicAdapter = new DynamicAdapter(getActivity(), dynamic_data);
		fragment_post_lv.setAdapter(mDynamicAdapter);
		fragment_post_lv.setPullLoadEnable(true);
	}

	private void initAction() {
		iv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Posting needs a logged-in member. Message HANDLER_GET_MEMER_INFO_OK fetches the
				// profile first so it can be checked before the post screen opens.
				if (memberId.equals("")) {
					SolroNixUtil.showToast("登录后才可以发布动态哦~", Toast.LENGTH_SHORT, getActivity());
				} else {
					NetworkUtil.getMemberInfo(memberId, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK,
							getActivity());
				}
			}
		});

		// Retry on the rent page hides the list and the error panel and shows loading. It then
		// resets to page 1 and empties rent_data before requesting with code 1, whose handler
		// hides loading and shows the list again. Without a connection it only shows a toast.
		tv_post_http1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SolroNixUtil.isNetworkConnected(getActivity())) {
					fragment_rent_lv.setVisibility(View.GONE);
					no_network1.setVisibility(View.GONE);
					loading1.setVisibility(View.VISIBLE);
					rent_page = 1;
					rent_data.clear();
					NetworkUtil.getRent(rent_page, rent_pageSize, city,
							mHandler, 1, null);
					NetworkUtil.getABPicture(mHandler, 10, null);
				} else {
					Toast.makeText(getActivity(), "网络连接异常，请检查网络连接！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Same retry flow for the post page, using code 2 and the member id.
		tv_post_http2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SolroNixUtil.isNetworkConnected(getActivity())) {
					fragment_post_lv.setVisibility(View.GONE);
					no_network2.setVisibility(View.GONE);
					loading2.setVisibility(View.VISIBLE);
					dynamic_page = 1;
					dynamic_data.clear();
					NetworkUtil.getPost(dynamic_page, dynamic_pageSize,
							memberId, mHandler, 2, null);
					NetworkUtil.getABPicture(mHandler, 10, null);
				} else {
					Toast.makeText(getActivity(), "网络连接异常，请检查网络连接！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Refresh uses code 3, whose handler clears rent_data only when the reply arrives, so the
		// old rows stay visible until then. Load-more advances the page and uses code 4, which
		// appends.
		fragment_rent_lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				rent_page = 1;
				fragment_rent_lv.setRefreshTime(SolroNixUtil.onLoadTime());
				NetworkUtil.getRent(rent_page, rent_pageSize, city, mHandler,
						3, null);
				NetworkUtil.getABPicture(mHandler, 10, null);
			}

			@Override
			public void onLoadMore() {
				rent_page++;
				NetworkUtil.getRent(rent_page, rent_pageSize, city, mHandler,
						4, null);
			}
		});

		fragment_rent_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				// rent_data is read at position - 1, so list position 1 maps to the first row. The
				// key membernName must match the spelling stored by getJsonResult.
				intent.putExtra("memberName", rent_data.get(position - 1)
						.get("membernName").toString());
				intent.putExtra("rentId", rent_data.get(position - 1).get("rentId")
						.toString());
				startActivity(intent);
			}
		});

		// Posts follow the same pattern as rent: refresh uses code 5, which clears on reply, and
		// load-more uses code 6, which appends.
		fragment_post_lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				dynamic_page = 1;
				fragment_post_lv.setRefreshTime(SolroNixUtil.onLoadTime());
				NetworkUtil.getPost(dynamic_page, dynamic_pageSize, memberId,
						mHandler, 5, null);
				NetworkUtil.getABPicture(mHandler, 10, null);
			}

			@Override
			public void onLoadMore() {
				dynamic_page++;
				NetworkUtil.getPost(dynamic_page, dynamic_pageSize, memberId,
						mHandler, 6, null);
			}
		});

	}

	/**
	 * Called from each location callback. With a connection it requests rent and posts using the
	 * current page counters and codes 1 and 2. Without one it swaps both pages to their no-network
	 * panels; the retry buttons there start the load again.
	 */
	private void getDefaultHttpData() {
		if (SolroNixUtil.isNetworkConnected(getActivity())) {
			NetworkUtil.getRent(rent_page, rent_pageSize, city, mHandler, 1,
					null);
			NetworkUtil.getPost(dynamic_page, dynamic_pageSize, memberId,
					mHandler, 2, null);
		} else {
			loading1.setVisibility(View.GONE);
			fragment_rent_lv.setVisibility(View.GONE);
			no_network1.setVisibility(View.VISIBLE);

			loading2.setVisibility(View.GONE);
			fragment_post_lv.setVisibility(View.GONE);
			no_network2.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void addImage(int page) {

		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		ivAdapter = new ImageAdapter(getActivity(), vfList);

		viewFlow.setmListView(fragment_rent_lv);
		viewFlow.setAdapter(ivAdapter);
		viewFlow.setmSideBuffer(page);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(2000);
		viewFlow.setSelection(page * 1500); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	/**
	 * The city row opens the picker with request 1314. The tab buttons move the pager and apply
	 * the same selected and underline styling as onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.main_layout_city:
			intent = new Intent(getActivity(), CityListActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, 1314);
			break;

		case R.id.r_btn1:
			pager.setCurrentItem(0);
			r_btn1.setSelected(true);
			r_btn2.setSelected(false);
			r_btn_line1.setBackgroundColor(getResources().getColor(
					R.color.app_red_lucency));
			r_btn_line2.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;

		case R.id.r_btn2:
			pager.setCurrentItem(1);
			r_btn1.setSelected(false);
			r_btn2.setSelected(true);
			r_btn_line1.setBackgroundColor(getResources().getColor(
					R.color.white));
			r_btn_line2.setBackgroundColor(getResources().getColor(
					R.color.app_red_lucency));
			break;
		}
	}

	// 选择城市回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1314:
			// Reads the picked city name, shows it, and reloads rent from page 1 with code 1 into
			// the emptied rent_data.
			city = data.getStringExtra("cityName");
			main_tv_city.setText(city);
			rent_page = 1;
			rent_data.clear();
			NetworkUtil
					.getRent(rent_page, rent_pageSize, city, mHandler, 1, null);

			break;
		// 9999 is the post screen opened from message HANDLER_GET_MEMER_INFO_OK. Its RESULT_CODE
		// switches to the post tab and fetches the newest post through message 7.
		case 9999:
			// 9999 is the post screen opened from message HANDLER_GET_MEMER_INFO_OK. Its RESULT_CODE
			// switches to the post tab and fetches the newest post through message 7.
			if (resultCode == AddAnnounceActivity.RESULT_CODE) {
				pager.setCurrentItem(1);
				r_btn1.setSelected(false);
				r_btn2.setSelected(true);
				r_btn_line1.setBackgroundColor(getResources().getColor(
						R.color.white));
				r_btn_line2.setBackgroundColor(getResources().getColor(
						R.color.app_red_lucency));
				NetworkUtil.getPost(dynamic_page, dynamic_pageSize, memberId,
						mHandler, 7, null);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Message codes: 1 and 2 are the first load of rent and posts; 3 and 5 are refresh; 4 and 6
	 * are load-more; 7 is the newest own post; 10 is the banner; 11 is the filter options;
	 * HANDLER_GET_MEMER_INFO_OK is the member profile before posting.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First-load replies also clear the loading and no-network panels and show the list,
			// then append the parsed rows.
			case 1:
				no_network1.setVisibility(View.GONE);
				loading1.setVisibility(View.GONE);
				fragment_rent_lv.setVisibility(View.VISIBLE);
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 2:
				no_network2.setVisibility(View.GONE);
				loading2.setVisibility(View.GONE);
				fragment_post_lv.setVisibility(View.VISIBLE);
				getJsonResult2(String.valueOf(msg.obj));
				break;
			// Refresh replies empty the list before parsing, so the new first page replaces the
			// old rows.
			case 3:
				rent_data.clear();
				fragment_rent_lv.stopRefresh();
				getJsonResult(String.valueOf(msg.obj));
				break;

			// Load-more replies only stop the footer and append to the existing rows.
			case 4:
				fragment_rent_lv.stopLoadMore();
				getJsonResult(String.valueOf(msg.obj));
				break;

			case 5:
				dynamic_data.clear();
				fragment_post_lv.stopRefresh();
				getJsonResult2(String.valueOf(msg.obj));
				break;

			case 6:
				fragment_post_lv.stopLoadMore();
				getJsonResult2(String.valueOf(msg.obj));
				break;

			case 7:
				getJsonResult3(String.valueOf(msg.obj));
				break;
			// Banner replies can come from the initial load, retries and refreshes, so vfList is
			// emptied each time before parsing.
			case 10:
				Log.e("bm", "轮播图:" + msg.obj);
				vfList.clear();
				getJsonResult4(String.valueOf(msg.obj));
				break;
			case 11:
				getJsonResult5(String.valueOf(msg.obj));
				break;
			// With status 200, posting opens AddAnnounceActivity with request 9999 only when both
			// the profile photo and the nickname are non-empty. Any other status shows the
			// server's message as a toast. Parse errors are only printed.
			case NetworkUtil.HANDLER_GET_MEMER_INFO_OK:
				String str = (String) msg.obj;
				Log.e("bm", str);
				try {
					JSONObject jsObj = new JSONObject(str);
					int status = jsObj.getInt("status");
					if (status == 200) {

						MemberInfo memberInfo = Parser.parserMemberInfo(jsObj);
						String strPhoto = memberInfo.getMemberPicture();
						String nickName = memberInfo.getMemberName();
						if (strPhoto.equals("") || nickName.equals("")) { // 没有上传头像或者昵称时提示完善资料
							SolroNixUtil.showToast("发帖前请先完善个人资料", Toast.LENGTH_SHORT, getActivity());
						} else {
							Intent intent = new Intent(getActivity(),
									AddAnnounceActivity.class);
							intent.putExtra("memberInfo", memberInfo);
							startActivityForResult(intent, 9999);
						}

					} else {
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, getActivity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Appends one map per element of data to dynamic_data. A missing key throws JSONException and
	 * stops the loop, so rows added before that point stay in the list. A status other than 200
	 * only shows a toast.
	 */
	private void getJsonResult2(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			if (status == 200) {
				JSONArray array_data = obj.getJSONArray("data");
				for (int i = 0; i < array_data.length(); i++) {
					JSONObject obj_data = array_data.getJSONObject(i);
					String postId = obj_data.getString("postId");
					// This local memberId shadows the field, so parsing never changes the
					// logged-in id.
					String memberId = obj_data.getString("memberId");
					String memberPicture = obj_data
							.getString("memberPicture");
					String memberName = obj_data.getString("memberName");
					int memberAge = obj_data.getInt("memberAge");
					int memberSex = obj_data.getInt("memberSex");
					String postTime = obj_data.getString("postTime");
					String content = obj_data.getString("content");
					String picture = obj_data.getString("picture");
					int zanNumber = obj_data.getInt("zanNumber");
					int commentNumber = obj_data.getInt("commentNumber");

					String isSelfPost = obj_data.getString("isSelfPost");
					String isZan = obj_data.getString("isZan"); // 是否点过赞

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
					map.put("isZan", isZan); // 是否点过赞

					dynamic_data.add(map);

				}
				// The empty hint checks the whole list, not this batch, so a load-more that
				// returns no rows leaves the hint hidden when rows already exist.
				if (dynamic_data.size() == 0) {
					fragment_post_tv2.setVisibility(View.VISIBLE);
				} else {
					fragment_post_tv2.setVisibility(View.GONE);
				}
				mDynamicAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), "网络连接异常，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses only element 0 of data and inserts it at the top of dynamic_data. An empty array
	 * changes nothing except a redraw. The request for message 7 passes the current dynamic_page.
	 */
	private void getJsonResult3(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			if (status == 200) {
				JSONArray array_data = obj.getJSONArray("data");

				if (array_data.length() > 0) {
					JSONObject obj_data = array_data.getJSONObject(0);

					String postId = obj_data.getString("postId");
					String memberId = obj_data.getString("memberId");
					String memberPicture = obj_data
							.getString("memberPicture");
					String memberName = obj_data.getString("memberName");
					int memberAge = obj_data.getInt("memberAge");
					int memberSex = obj_data.getInt("memberSex");
					String postTime = obj_data.getString("postTime");
					String content = obj_data.getString("content");
					String picture = obj_data.getString("picture");
					int zanNumber = obj_data.getInt("zanNumber");
					int commentNumber = obj_data.getInt("commentNumber");
					String isSelfPost = obj_data.getString("isSelfPost");
					String isZan = obj_data.getString("isZan"); // 是否点过赞

					// 每条新帖使用新的map，避免覆盖之前插入的帖子
					dt_new_map = new HashMap<String, Object>();
					dt_new_map.put("postId", postId);
					dt_new_map.put("memberId", memberId);
					dt_new_map.put("memberPicture", memberPicture);
					dt_new_map.put("memberName", memberName);
					dt_new_map.put("memberAge", memberAge);
					dt_new_map.put("memberSex", memberSex);
					dt_new_map.put("postTime", postTime);
					dt_new_map.put("content", content);
					dt_new_map.put("picture", picture);
					dt_new_map.put("memberSex", memberSex);
					dt_new_map.put("zanNumber", zanNumber);
					dt_new_map.put("commentNumber", commentNumber);

					dt_new_map.put("isSelfPost", isSelfPost);
					dt_new_map.put("isZan", isZan); // 是否点过赞

					dynamic_data.add(0, dt_new_map);
				}
				mDynamicAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), "网络连接异常，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one map per rent row. The key membernName keeps the server's field spelling because
	 * onItemClick reads it back under the same name.
	 */
	private void getJsonResult(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			if (status == 200) {
				JSONArray array_data = obj.getJSONArray("data");
				for (int i = 0; i < array_data.length(); i++) {
					JSONObject obj_data = array_data.getJSONObject(i);
					String rentId = obj_data.getString("rentId");
					String memberId = obj_data.getString("memberId");
					String memberPicture = obj_data
							.getString("memberPicture");
					int memberSex = obj_data.getInt("memberSex");
					String membernName = obj_data.getString("membernName");
					int memberAge = obj_data.getInt("memberAge");
					String selfActivityContent = obj_data
							.getString("selfActivityContent");
					String skillActivityContent = obj_data
							.getString("skillActivityContent");
					int hourPay = obj_data.getInt("hourPay");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("rentId", rentId);
					map.put("memberId", memberId);
					map.put("memberPicture", memberPicture);
					map.put("memberSex", memberSex);
					map.put("membernName", membernName);
					map.put("memberAge", memberAge);
					map.put("selfActivityContent", selfActivityContent);
					map.put("skillActivityContent", skillActivityContent);
					map.put("hourPay", hourPay);
					rent_data.add(map);
				}

				if (rent_data.size() == 0) {
					fragment_rent_tv1.setVisibility(View.VISIBLE);
				} else {
					fragment_rent_tv1.setVisibility(View.GONE);
				}
				mRentAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), "网络连接异常，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here the status is compared as a string. With 200 and at least one item, it builds absolute
	 * picture URLs, starts the carousel and hides the default image. With 200 and no items it
	 * shows the default image instead. With 402 it shows a toast, and any other status does
	 * nothing.
	 */
	private void getJsonResult4(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = obj.getJSONArray("data");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						ViewFlowInfo mInfo = new ViewFlowInfo();
						String picture = jsonObj.getString("picture");
						// Servers return picture paths, which become full URLs by prefixing
						// NetworkUtil.IMG_URL.
						String strPicture = NetworkUtil.IMG_URL
								+ picture;
						String content = jsonObj.getString("content");
						mInfo.setContent(content);
						mInfo.setStrPicture(strPicture);
						vfList.add(mInfo);
					}
					addImage(vfList.size());
					rent_default_img.setVisibility(View.GONE);
					framelayout.setVisibility(View.VISIBLE);
				} else {
					rent_default_img.setVisibility(View.VISIBLE);
					framelayout.setVisibility(View.GONE);
				}
			} else if (status.equals("402")) {
				Toast.makeText(getActivity(), "网络异常!", 1 * 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the three filter lists from data.selfMaps, data.skillMaps and data.ageMaps, appending
	 * to what is already there. Self and skill items start unselected with tag 0. For age, the
	 * first item starts selected with tag 0 and the rest get tag 1. An empty data object leaves
	 * the lists untouched.
	 */
	private void getJsonResult5(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			if (status == 200) {
				JSONObject obj_data = obj.getJSONObject("data");
				if (obj_data.length() > 0) {
					JSONArray array_selfMaps = obj_data
							.getJSONArray("selfMaps");
					for (int i = 0; i < array_selfMaps.length(); i++) {
						JSONObject obj_selfMaps = array_selfMaps
								.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", obj_selfMaps.getString("name"));
						map.put("tag", 0); // 0：未选中 1：选中
						data_rent_self.add(map);
					}

					JSONArray array_skillMaps = obj_data
							.getJSONArray("skillMaps");
					for (int i = 0; i < array_skillMaps.length(); i++) {
						JSONObject obj_skillMaps = array_skillMaps
								.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", obj_skillMaps.getString("name"));
						map.put("tag", 0); // 0：未选中 1：选中
						data_rent_skill.add(map);
					}

					JSONArray array_ageMaps = obj_data
							.getJSONArray("ageMaps");

					// 年龄为单选，tag为0的项是当前选中项，默认选中第一项
					for (int i = 0; i < array_ageMaps.length(); i++) {
						JSONObject obj_ageMaps = array_ageMaps
								.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", obj_ageMaps.getString("name"));
						map.put("position", obj_ageMaps.getInt("position"));
						if (i == 0) {
							map.put("tag", 0);
						} else {
							map.put("tag", 1);
						}
						data_rent_age.add(map);
					}
					mCheckBoxSelfAdapter.notifyDataSetChanged();
					mCheckBoxSkillAdapter.notifyDataSetChanged();
					mSingleChooseAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getActivity(), "网络连接异常，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 筛选--爽郎年龄
	 */
	SearchListActivity.OnRentAgeListener onRentAgeListener = new OnRentAgeListener() {

		@Override
		public void OnContentListener(int position) {
			choose_age = position + 1;
			int i = 0;
			for (i = 0; i < data_rent_age.size(); i++) {
				data_rent_age.get(i).put("tag", 1);
			}
			data_rent_age.get(position).put("tag", 0);
			mSingleChooseAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * 筛选--爽朗自己
	 */
	int self_position;
	/**
	 * Tapping an item flips its tag between 0 and 1, so a second tap deselects it. self_position
	 * records the last tapped position.
	 */
	SearchListActivity.OnRentSelfListener onRentSelfListener = new OnRentSelfListener() {

		@Override
		public void OnContentListener(int position) {
			self_position = position;

			if (Integer.valueOf(data_rent_self.get(position).get("tag")
					.toString()) == 0) {
				data_rent_self.get(position).put("tag", 1);
			} else {
				data_rent_self.get(position).put("tag", 0);
			}
			mCheckBoxSelfAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * 筛选--爽朗技能
	 */
	int skill_position;
	/**
	 * Same toggle as the self list, applied to the skill options.
	 */
	SearchListActivity.OnRentSkillListener onRentSkillListener = new OnRentSkillListener() {

		@Override
		public void OnContentListener(int position) {
			skill_position = position;
			if (Integer.valueOf(data_rent_skill.get(position).get("tag")
					.toString()) == 0) {
				data_rent_skill.get(position).put("tag", 1);
			} else {
				data_rent_skill.get(position).put("tag", 0);
			}
			mCheckBoxSkillAdapter.notifyDataSetChanged();
		}
	};
	

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		fragment_post_lv.setAdapter(mDynamicAdapter);
		mDynamicAdapter.notifyDataSetChanged();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Fragment摧毁销毁广播注册接收
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(myReciever);
		super.onDestroy();
		mapView.onDestroy();
	}
	
	// 高德地图
	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	/**
	 * 此方法已经废弃
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	/**
	 * 定位监听
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				main_tv_city.setText(amapLocation.getCity());
				city = amapLocation.getCity();
				getDefaultHttpData();
			} else {
				main_tv_city.setText("定位失败");
				city = "";
				getDefaultHttpData();
			}
		}
	}

	/**
	 * Set by activate and cleared by deactivate, so callbacks after deactivate are ignored.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
			/*
			 * 第一个参数是定位provider，第二个参数是定位间隔，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 10, this);
		}
	}
	/**
	 * 停用定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	// 登录成功后刷新用户id并重新加载动态
	class MyReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("GET_MEMBERID").equals("登录成功")) {
				memberId = (String) mSharePrefrence.getSPValue("id", "");
				dynamic_data.clear();
				dynamic_page = 1;
				NetworkUtil.getPost(dynamic_page, dynamic_pageSize, memberId,
						mHandler, 2, null);
				((MainActivity) getActivity()).setChangeAccount(true);
			}
		}
	}
	
}
