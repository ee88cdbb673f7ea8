/*
 * Shows rent listings found either by a name search or by a filter query, with a banner carousel
 * above the list and a right-side drawer for picking new filters. initView reads the mode and
 * query from the Intent, builds the views through init and chooseGV, then getHttpData asks
 * NetworkUtil for the banners and the first page. Every reply arrives as a message to mHandler,
 * which passes the JSON to one of three parsers. rent_data is one list shared by RentAdapter, the
 * parsers, refresh, load-more and the item click, while page and tag decide what the next request
 * fetches. The drawer's option lists are requested only once, from chooseGV, and the adapter
 * callbacks edit them in place.
 */
package com.dorrivik.rentfriendteam;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.ChooseCheckBoxSelfAdapter;
import com.solronix.rentfriend.adapter.ChooseCheckBoxSkillAdapter;
import com.solronix.rentfriend.adapter.ImageAdapter;
import com.solronix.rentfriend.adapter.RentAdapter;
import com.solronix.rentfriend.adapter.SingleChooseAdapter;
import com.solronix.rentfriend.info.ViewFlowInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.view.CircleFlowIndicator;
import com.solronix.rentfriend.view.MyGridView;
import com.solronix.rentfriend.view.ViewFlow;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search results screen. It runs in one of two modes set by "tag": 0 searches by name using
 * search_txt, and any other value queries with the filter fields choose_* (kept in query_* for the
 * later pages).
 */
public class SearchListActivity extends BaseActivity {

	private String search_txt = "";
	private TextView tv_null;
	private CircleFlowIndicator indic;
	private ViewFlow viewFlow;
	private RentAdapter mRentAdapter;
	private ImageAdapter ivAdapter;
	private RelativeLayout title_layout_back;
	private TextView tv_cacle;
	private TextView tv_sure;
	private MyGridView choose_gv_age;
	private MyGridView choose_gv_rent;
	private MyGridView choose_gv_skill;
	private ChooseCheckBoxSkillAdapter mCheckBoxSkillAdapter;
	private ChooseCheckBoxSelfAdapter mCheckBoxSelfAdapter;
	private SingleChooseAdapter mSingleChooseAdapter;
	private DrawerLayout drawerLayout;
	private TextView main_tv_choose;
	private TextView choose_tv_woman;
	private TextView choose_tv_man;
	/**
	 * Banner entries shared with ImageAdapter; case 1 clears them before each banner reply is
	 * parsed.
	 */
	private List<ViewFlowInfo> vfList = new ArrayList<ViewFlowInfo>();
	private boolean isCanAccessFocus = true;
	/**
	 * One-based page of the last list request: retry, refresh and drawer confirm reset it to 1,
	 * and load-more raises it.
	 */
	private int page = 1;
	private int pageSize = 10;
	private XListView fragment_rent_lv;
	private RelativeLayout loading;
	private RelativeLayout no_network;
	private TextView tv_post_http;
	private List<Map<String, Object>> rent_data = new ArrayList<Map<String, Object>>();
	private ImageView rent_default_img;
	private FrameLayout framelayout;
	/**
	 * Handler message codes: 1 banner images, 2 first result page, 3 refresh, 4 load more, 5
	 * filter options for the drawer, 6 filter results. Only 6 clears rent_data before parsing. For
	 * 3 the caller has already cleared it, and 2 and 4 append to the list. NetworkUtil posts its own
	 * codes when no reply comes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.e("bm", "轮播图:" + msg.obj);
				vfList.clear();
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 2:
				// A first page shows the list and hides the loading and retry views; codes 3 and 4
				// leave visibility alone because the list is already on screen.
				no_network.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				fragment_rent_lv.setVisibility(View.VISIBLE);
				Log.e("bm", "出租信息:" + msg.obj);
				getJsonResult2(String.valueOf(msg.obj));
				break;

			case 3:
				fragment_rent_lv.stopRefresh();
				getJsonResult2(String.valueOf(msg.obj));
				break;
			case 4:
				fragment_rent_lv.stopLoadMore();
				getJsonResult2(String.valueOf(msg.obj));
				break;
			case 5:
				Log.e("bm", "筛选内容:" + msg.obj);
				getJsonResult3(String.valueOf(msg.obj));
				break;
			case 6:
				Log.e("bm", "筛选结果:" + msg.obj);
				no_network.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				fragment_rent_lv.setVisibility(View.VISIBLE);
				rent_data.clear();
				getJsonResult2(String.valueOf(msg.obj));
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
			case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
				// No reply came: the pulls stop, and a first load gives way to the retry view.
				fragment_rent_lv.stopRefresh();
				fragment_rent_lv.stopLoadMore();
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
					no_network.setVisibility(View.VISIBLE);
				}
				Toast.makeText(SearchListActivity.this, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Filter being edited in the drawer: choose_sex is 1 for woman and 0 for man, choose_age is
	 * the tapped age cell index plus one, and the two strings are comma-terminated name lists
	 * built on confirm.
	 */
	private int choose_sex = 1;
	private int choose_age = 1;
	private String choose_rent_self = "";
	private String choose_rent_skill = "";
	private String choose_city = "";
	private int tag;
	/**
	 * The filter the shown results came from, kept when the screen opens in filter mode and when
	 * the drawer is confirmed: ClearHistrory then resets the choose_* fields, and refresh,
	 * load-more and retry ask for this one again.
	 */
	private int query_sex, query_age;
	private String query_rent_self, query_rent_skill;

	@Override
	public void initView() {
		setContentView(R.layout.activity_search_list);
		// With the extra missing, tag is 0, so a plain launch is treated as a name search.
		tag = getIntent().getIntExtra("tag", 0);
		tv_null = (TextView) findViewById(R.id.tv_null);
		if (tag == 0) {
			search_txt = getIntent().getStringExtra("search_txt");
		} else {
			choose_rent_skill = getIntent().getStringExtra("choose_rent_skill");
			choose_rent_self = getIntent().getStringExtra("choose_rent_self");
			choose_age = getIntent().getIntExtra("choose_age", 1);
			choose_sex = getIntent().getIntExtra("choose_sex", 1);
			keepChosen();
		}
		// choose_city is read in both modes but only the filter requests send it.
		choose_city = getIntent().getStringExtra("city");
		// init must run before getHttpData, because the offline branch and mHandler touch loading,
		// no_network and fragment_rent_lv, which init looks up.
		init();
		getHttpData();
		
	}

	/**
	 * Starts the first load: banners with code 1, plus page 1 of either the name search (code 2)
	 * or the filter query (code 6). In filter mode it sends choose_*, which equal query_* here
	 * because keepChosen ran just before. Offline, no request is sent and only the retry view is
	 * shown.
	 */
	private void getHttpData() {
		if (SolroNixUtil.isNetworkConnected(this)) {
			NetworkUtil.getABPicture(mHandler,
			        1, null);
			if (tag == 0) {
				NetworkUtil.searchRentName(search_txt, page, pageSize, mHandler,
				        2, null);
			} else {
				NetworkUtil.getChooseRent(choose_sex, choose_age, choose_city,
				        choose_rent_skill, choose_rent_self, page, pageSize,
				        mHandler, 6, null);
			}
		} else {
			loading.setVisibility(View.GONE);
			fragment_rent_lv.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		title_layout_back = (RelativeLayout) findViewById(R.id.title_layout_back);
		title_layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fragment_rent_lv = (XListView) findViewById(R.id.fragment_rent_lv);
		loading = (RelativeLayout) findViewById(R.id.loading);
		no_network = (RelativeLayout) findViewById(R.id.no_network);
		tv_post_http = (TextView) findViewById(R.id.tv_post_http);
		rent_default_img = (ImageView) findViewById(R.id.rent_default_img);
		framelayout = (FrameLayout) findViewById(R.id.framelayout);
		tv_post_http.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Showing the loading view first matters: the failure branch in mHandler brings
				// the retry view back only when loading is visible.
				if (SolroNixUtil.isNetworkConnected(SearchListActivity.this)) {
					fragment_rent_lv.setVisibility(View.GONE);
					no_network.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					// A retry restarts from page 1 in the current mode.
					page = 1;
					rent_data.clear();
					if (tag == 0) {
						NetworkUtil.searchRentName(search_txt, page, pageSize,
						        mHandler, 2,
						        null);
					} else {
						NetworkUtil.getChooseRent(query_sex, query_age, choose_city,
						        query_rent_skill, query_rent_self, page, pageSize,
						        mHandler, 6, null);
					}
					// The banners are asked for again; case 1 clears vfList first, so the carousel
					// is rebuilt rather than extended.
					NetworkUtil.getABPicture(mHandler,
					        1, null);
				} else {
					Toast.makeText(SearchListActivity.this, "网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// isCanAccessFocus is false while the drawer is open and true once it closes.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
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
		main_tv_choose = (TextView) findViewById(R.id.main_tv_choose);
		main_tv_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 右侧选项，滑动效果
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		tv_cacle = (TextView) findViewById(R.id.tv_cacle);
		tv_cacle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});
		// chooseGV creates the three drawer adapters, which ClearHistrory and getJsonResult3 later
		// notify, and sends the options request.
		chooseGV();
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming switches the screen to filter mode (tag = 1) from page 1, even if it
				// opened as a name search; the code 6 reply clears rent_data before the new rows
				// are parsed.
				page = 1;
				tag = 1;
				choose_rent_self = "";
				choose_rent_skill = "";
				// Joins the names of ticked options (tag 1), each followed by a comma: ticking the
				// first and third of three names gives "first,third,", and ticking none gives "".
				// The local tag hides the field of the same name.
				for (int i = 0; i < data_rent_self.size(); i++) {
					int tag = Integer.valueOf(data_rent_self.get(i).get("tag")
					        .toString());
					if (tag == 1) {
						choose_rent_self = choose_rent_self
						        + data_rent_self.get(i).get("name").toString()
						        + ",";
					}
				}
				for (int i = 0; i < data_rent_skill.size(); i++) {
					int tag = Integer.valueOf(data_rent_skill.get(i)
					        .get("tag").toString());
					if (tag == 1) {
						choose_rent_skill = choose_rent_skill
						        + data_rent_skill.get(i).get("name").toString()
						        + ",";
					}
				}
				Log.e("bm", "choose_rent_skill:" + choose_rent_skill);
				Log.e("bm", "choose_rent_self:" + choose_rent_self);
				Log.e("bm", "choose_age:" + choose_age);
				Log.e("bm", "choose_sex:" + choose_sex);
				// keepChosen has to run before ClearHistrory, so query_* holds this filter and not
				// the defaults.
				keepChosen();
				NetworkUtil.getChooseRent(choose_sex, choose_age, choose_city,
				        choose_rent_skill, choose_rent_self, page, pageSize,
				        mHandler, 6, null);
				// The reset runs after the request has been built from the current values. It then
				// puts the drawer and the choose_* fields back to defaults; later refresh and
				// load-more calls use the values keepChosen kept.
				ClearHistrory();
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});

		// RentAdapter gets rent_data itself, so the parsers only add to that list and call
		// notifyDataSetChanged.
		mRentAdapter = new RentAdapter(SearchListActivity.this, rent_data);
		fragment_rent_lv.setAdapter(mRentAdapter);
		// Turns on the load-more footer that calls onLoadMore below.
		fragment_rent_lv.setPullLoadEnable(true);
		fragment_rent_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The list is cleared and redrawn at once, so old rows vanish before the code 3
				// reply fills the empty list; filter mode repeats the kept query_* filter.
				page = 1;
				rent_data.clear();
				mRentAdapter.notifyDataSetChanged();
				if (tag == 0) {
					NetworkUtil.searchRentName(search_txt, page, pageSize,
					        mHandler, 3,
					        null);
				}else{
					NetworkUtil.getChooseRent(query_sex, query_age, choose_city,
					        query_rent_skill, query_rent_self, page, pageSize,
					        mHandler, 3, null);
				}
				
			}

			@Override
			public void onLoadMore() {
				// page is raised before the request: with pageSize 10, the first load-more asks
				// for page 2, rows 11 to 20, and code 4 appends them after the first ten.
				page++;
				if (tag == 0) {
					NetworkUtil.searchRentName(search_txt, page, pageSize,
					        mHandler, 4,
					        null);
				}else{
					NetworkUtil.getChooseRent(query_sex, query_age, choose_city,
					        query_rent_skill, query_rent_self, page, pageSize,
					        mHandler, 4, null);
				}
				
			}
		});
		fragment_rent_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			        int position, long arg3) {
				Intent intent = new Intent(SearchListActivity.this,
				        UserInfoActivity.class);
				// The code treats list position 1 as rent_data index 0, so a tap at position 3
				// opens the entry at index 2.
				intent.putExtra("memberName", rent_data.get(position - 1)
				        .get("membernName").toString());
				intent.putExtra("rentId", rent_data.get(position - 1)
				        .get("rentId").toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Keeps the choose_* values that a filter query is sent with.
	 */
	private void keepChosen() {
		query_sex = choose_sex;
		query_age = choose_age;
		query_rent_self = choose_rent_self;
		query_rent_skill = choose_rent_skill;
	}

	/**
	 * Puts the drawer back to its start: woman selected (sex 1), first age cell chosen (age 1), no
	 * self or skill option ticked, then redraws the three grids. Only choose_* changes; query_*
	 * keeps the last sent filter.
	 */
	private void ClearHistrory() {
		choose_tv_woman.setSelected(true);
		choose_tv_man.setSelected(false);
		choose_sex = 1;
		choose_age = 1;
		choose_rent_self = "";
		choose_rent_skill = "";
		// Age entries mark the other way round from self and skill: tag 0 is the chosen cell and 1
		// the rest, so this picks the first age and matches choose_age = 1.
		for (int i = 0; i < data_rent_age.size(); i++) {
			if (i == 0) {
				data_rent_age.get(i).put("tag", 0);
			} else {
				data_rent_age.get(i).put("tag", 1);
			}

		}
		for (int i = 0; i < data_rent_self.size(); i++) {
			data_rent_self.get(i).put("tag", 0);
		}
		for (int i = 0; i < data_rent_skill.size(); i++) {
			data_rent_skill.get(i).put("tag", 0);
		}
		mSingleChooseAdapter.notifyDataSetChanged();
		mCheckBoxSelfAdapter.notifyDataSetChanged();
		mCheckBoxSkillAdapter.notifyDataSetChanged();
	}

	/**
	 * Callbacks the three drawer adapters call with the index of the tapped cell; the
	 * implementations below update the backing list and redraw.
	 */
	public interface OnRentAgeListener {
		public void OnContentListener(int position);
	}

	public interface OnRentSelfListener {
		public void OnContentListener(int position);
	}

	public interface OnRentSkillListener {
		public void OnContentListener(int position);
	}

	/**
	 * Backing lists of the drawer grids, filled by getJsonResult3; each map holds "name" and
	 * "tag", and age entries also hold "position".
	 */
	private List<Map<String, Object>> data_rent_age = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> data_rent_self = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> data_rent_skill = new ArrayList<Map<String, Object>>();
	int self_position;
	int skill_position;

	/**
	 * Sets the sex buttons from choose_sex, which a filter-mode Intent may have set to 0, binds
	 * each grid to its list and callback, then asks for the option lists with code 5. The grids
	 * stay empty until that reply is parsed.
	 */
	private void chooseGV() {
		choose_tv_woman = (TextView) findViewById(R.id.choose_tv_woman);
		choose_tv_man = (TextView) findViewById(R.id.choose_tv_man);
		if (choose_sex == 1) {
			choose_tv_woman.setSelected(true);
			choose_tv_man.setSelected(false);
		} else {
			choose_tv_woman.setSelected(false);
			choose_tv_man.setSelected(true);
		}
		// Tapping a sex button only changes choose_sex; nothing is sent until the drawer is
		// confirmed.
		choose_tv_woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose_tv_woman.setSelected(true);
				choose_tv_man.setSelected(false);
				choose_sex = 1;
			}
		});
		choose_tv_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose_tv_woman.setSelected(false);
				choose_tv_man.setSelected(true);
				choose_sex = 0;
			}
		});
		choose_gv_age = (MyGridView) findViewById(R.id.choose_gv_age);
		choose_gv_rent = (MyGridView) findViewById(R.id.choose_gv_rent);
		choose_gv_skill = (MyGridView) findViewById(R.id.choose_gv_skill);
		mSingleChooseAdapter = new SingleChooseAdapter(this, data_rent_age,
		        onRentAgeListener);
		choose_gv_age.setAdapter(mSingleChooseAdapter);
		mCheckBoxSelfAdapter = new ChooseCheckBoxSelfAdapter(this,
		        data_rent_self, onRentSelfListener);
		choose_gv_rent.setAdapter(mCheckBoxSelfAdapter);
		mCheckBoxSkillAdapter = new ChooseCheckBoxSkillAdapter(this,
		        data_rent_skill, onRentSkillListener);
		choose_gv_skill.setAdapter(mCheckBoxSkillAdapter);
		NetworkUtil.getRentalContent(mHandler, 5,
				null);

	}

	OnRentAgeListener onRentAgeListener = new OnRentAgeListener() {

		@Override
		public void OnContentListener(int position) {
			// Single choice: the third cell gives choose_age 3, every entry is set to tag 1, then
			// the tapped one to 0.
			choose_age = position + 1;
			Log.e("bm", "choose_age:" + choose_age);
			for (int i = 0; i < data_rent_age.size(); i++) {
				data_rent_age.get(i).put("tag", 1);
			}
			data_rent_age.get(position).put("tag", 0);
			mSingleChooseAdapter.notifyDataSetChanged();
		}
	};
	OnRentSelfListener onRentSelfListener = new OnRentSelfListener() {

		@Override
		public void OnContentListener(int position) {
			// Toggles the tapped option between 0 and 1, so a second tap unticks it; the ticks are
			// read only when the drawer is confirmed.
			self_position = position;
			Log.e("bm", "choose_self:" + position);
			int tag = Integer.valueOf(data_rent_self.get(position).get("tag")
					.toString());
			if (tag == 0) {
				data_rent_self.get(position).put("tag", 1);
			} else {
				data_rent_self.get(position).put("tag", 0);
			}
			mCheckBoxSelfAdapter.notifyDataSetChanged();
		}
	};
	OnRentSkillListener onRentSkillListener = new OnRentSkillListener() {

		@Override
		public void OnContentListener(int position) {
			// Same toggle as the self grid, applied to the skill options.
			skill_position = position;
			Log.e("bm", "choose_skill:" + position);
			int tag = Integer.valueOf(data_rent_skill.get(position).get("tag")
					.toString());
			if (tag == 0) {
				data_rent_skill.get(position).put("tag", 1);
			} else {
				data_rent_skill.get(position).put("tag", 0);
			}
			mCheckBoxSkillAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 轮播图
	 */
	private void addImage(int page) {
		// The page argument is the number of banner images and becomes the side buffer; the flow
		// starts at position 4500 and advances every 2000 ms. Each successful banner reply builds
		// a new ImageAdapter over vfList.
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setmListView(fragment_rent_lv);
		ivAdapter = new ImageAdapter(this, vfList);
		viewFlow.setAdapter(ivAdapter);
		viewFlow.setmSideBuffer(page); // 实际图片张数，
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(2000L);
		viewFlow.setSelection(4500); // 设置初始位置
		viewFlow
		        .startAutoFlowTimer(); // 启动自动播放
	}

	/**
	 * @param strResult
	 *            轮播图
	 */
	private void getJsonResult(String strResult) {
		// Status is compared as the string "200". Each picture path is prefixed with
		// NetworkUtil.SERVER + "/app/", so "x.png" becomes SERVER/app/x.png. A non-empty array
		// shows the carousel and hides the default image, an empty one does the reverse, "402"
		// only toasts, and any exception leaves the views as they were.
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
						String strPicture = NetworkUtil.SERVER + "/app/" + picture;
						mInfo.setStrPicture(strPicture);
						String content = jsonObj.getString("content");
						mInfo.setContent(content);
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
				Toast.makeText(SearchListActivity.this, "网络异常!",
				        Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * StatService.onResume here and StatService.onPause below form a pair that reports this
	  * screen's visible time to Baidu Mobile Stats.
	  */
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
	/**
	 * @param strResult
	 *            出租信息
	 */
	private void getJsonResult2(String strResult) {
		// Adds one map per data entry, keyed by the JSON field names that RentAdapter and the item
		// click read (rentId, membernName and the rest). Status is read as an int here. tv_null
		// shows only when rent_data is empty after appending, so an empty load-more page after
		// earlier rows keeps it hidden. A JSONException part way leaves the earlier entries of
		// that page in the list; a status other than 200 toasts and adds nothing.
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			if (status == 200) {
				JSONArray array_data = obj.getJSONArray("data");
				for (int i = 0; i < array_data.length(); i++) {
					JSONObject obj_data = array_data.getJSONObject(i);
					String rentId = obj_data.getString("rentId");
					String memberId = obj_data.getString("memberId");
					String memberPicture = obj_data.getString("memberPicture");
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
					tv_null.setVisibility(View.VISIBLE);
				}else{
					tv_null.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(SearchListActivity.this, "网络连接异常，请稍后重试！",
				        Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Notified whatever the reply: a refresh or filter has cleared the list before parsing.
		mRentAdapter.notifyDataSetChanged();
	}

	/**
	 * @param strResult
	 *            筛选内容
	 */
	private void getJsonResult3(String strResult) {
		// Appends to the three drawer lists: self and skill options start unticked (tag 0), and
		// the first age entry starts chosen (tag 0) with the rest at 1, matching the default
		// choose_age of 1. An empty data object changes nothing; a missing key throws, keeping
		// whatever was added before it.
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
						map.put("tag", 0);
						data_rent_self.add(map);
					}
					JSONArray array_skillMaps = obj_data
					        .getJSONArray("skillMaps");
					for (int i = 0; i < array_skillMaps.length(); i++) {
						JSONObject obj_skillMaps = array_skillMaps
						        .getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", obj_skillMaps.getString("name"));
						map.put("tag", 0);
						data_rent_skill.add(map);
					}
					JSONArray array_ageMaps = obj_data
					        .getJSONArray("ageMaps");
					for (int i = 0; i < array_ageMaps.length(); i++) {
						JSONObject obj_ageMaps = array_ageMaps.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", obj_ageMaps.getString("name"));
						map.put("position", obj_ageMaps.getInt("position"));
						if (i == 0) {
							map.put("tag", 0);
						}else {
							map.put("tag", 1);
						}
						data_rent_age.add(map);
					}
					Log.e("bm", "data_rent_self："+data_rent_self.toString());
					Log.e("bm", "data_rent_skill："+data_rent_skill.toString());
					Log.e("bm", "data_rent_age："+data_rent_age.toString());
					mCheckBoxSelfAdapter.notifyDataSetChanged();
					mCheckBoxSkillAdapter.notifyDataSetChanged();
					mSingleChooseAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(SearchListActivity.this, "网络连接异常，请稍后重试！",
				        Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
