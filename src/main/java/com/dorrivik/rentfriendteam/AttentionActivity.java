/*
 * Shows two paged member lists in a ViewPager: page 0 holds members the stored member follows, and
 * page 1 holds members who follow them. Each request goes through NetworkUtil.getAttention with a
 * list type (0 or 1), a page number and a reply code. mHandler receives the reply on the main
 * thread and acts by that code: it stops the pull animation, clears the list on refresh and passes
 * the JSON to getJsonResult. getJsonResult appends the rows to the list chosen by tag_status and
 * notifies both adapters. Codes 1 and 4 are first loads, 2 and 5 are refreshes, and 3 and 6 are
 * next pages.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.AttentionMeAdatper;
import com.solronix.rentfriend.adapter.MeAttentionAdapter;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
    public static boolean isForeground = false;
	
	private ViewPager pager;
	private TextView tvAttentionReturn,tvMeAttention,tvTitleLine1,tvAttentionMe,tvTitleLine2;
	private List<View> list = new ArrayList<View>();
	private TextView tv_post_http1,tv_post_http2;
	TextView tv_me_attention_null,tv_attention_me_null;
	private RelativeLayout loading1,no_network1,loading2,no_network2;
	private XListView lv_me_attention;
 	private MeAttentionAdapter maAdapter;
 	private MeAttentionAdapter mMeAttentionAdapter;
	private XListView lv_attention_me;
 	private AttentionMeAdatper amAdapter;
 	private AttentionMeAdatper mAttentionMeAdatper;
	
	/**
	 * Row maps for the two tabs. They are never reassigned after the adapters are built from them
	 * in findById; they are only cleared and appended to, and both adapters are notified after
	 * each parse.
	 */
	private List<Map<String, Object>> me_attention_data = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> attention_me_data = new ArrayList<Map<String,Object>>();
	
    /**
     * Picks which list getJsonResult appends to, and it is shared by both tabs. Requests for both
     * tabs can be in flight at once, so each reply case in mHandler sets it from its own message
     * code before parsing.
     */
    private int tag_status = 0;
    /**
     * Page numbers start at 1. A refresh or retry resets the page to 1, and load-more increments
     * it before requesting, so after the first page and two load-mores the value is 3.
     */
    private int attention_me_page = 1;
	private int me_attention_page = 1;
	/**
	 * Each request asks the server for this many rows.
	 */
	private int pageSize = 10;
	private Context mContext;
	 private SharedPreferencesUtil mSharePrefrence;
	 private String memberId;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		mContext = this;
		  mSharePrefrence =  new SharedPreferencesUtil(this, "memberInfo");
		  // Read before findById, because the first requests made there send this id.
		  memberId = (String) mSharePrefrence.getSPValue("id", "");
		  Log.e("bm", "memberId:"+memberId);
		
		// findById builds both pages and starts the first loads; setListenter then wires the tab
		// headers and page swipes.
		findById();
		
		setListenter();
	}
	//获取控件
	private void findById() {
		pager = (ViewPager) findViewById(R.id.viewPager);
		tvAttentionReturn = (TextView) findViewById(R.id.tv_attention_return);
		tvMeAttention = (TextView) findViewById(R.id.tv_me_attention);
		tvTitleLine1 = (TextView) findViewById(R.id.tv_title_line1);
		tvAttentionMe = (TextView) findViewById(R.id.tv_attention_me);
		tvTitleLine2 = (TextView) findViewById(R.id.tv_title_line2);
		
		// Tab 0 starts selected to match the pager's initial page 0.
		tvMeAttention.setSelected(true);
		
		//我关注的--谁关注的我页面的布局
		View view1 = getLayoutInflater().inflate(R.layout.viewpager_item1, null);
	    View view2 = getLayoutInflater().inflate(R.layout.viewpager_item2, null);
	    
	    // Both page layouts reuse the ids loading, no_network and tv_post_http, so each view is
	    // looked up on its own page view rather than through the activity.
	    loading1 = (RelativeLayout) view1.findViewById(R.id.loading);
	    no_network1 = (RelativeLayout) view1.findViewById(R.id.no_network);
	    tv_post_http1 = (TextView) view1.findViewById(R.id.tv_post_http);
	    loading2 = (RelativeLayout) view2.findViewById(R.id.loading);
	    no_network2 = (RelativeLayout) view2.findViewById(R.id.no_network);
	    tv_post_http2 = (TextView) view2.findViewById(R.id.tv_post_http);
	    tv_me_attention_null = (TextView) view1.findViewById(R.id.tv_me_attention_null);
	    tv_attention_me_null = (TextView) view2.findViewById(R.id.tv_attention_me_null);
	    
	    
	    // Retry for tab 0 hides the list and retry view, shows the spinner and reloads page 1 with
	    // code 1. The code 1 handler case reverses these visibilities.
	    tv_post_http1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When offline, only a toast is shown and the retry view stays up.
				if (SolroNixUtil.isNetworkConnected(AttentionActivity.this)) {
					 lv_me_attention.setVisibility(View.GONE);
					 no_network1.setVisibility(View.GONE);
						loading1.setVisibility(View.VISIBLE);
						me_attention_page = 1;
					   // Cleared before the request so the reply fills an empty list.
					   me_attention_data.clear();
					   tag_status = 0;
						NetworkUtil.getAttention(memberId, tag_status, me_attention_page, pageSize, mHandler, 1, null);
					
				}else {
					Toast.makeText(AttentionActivity.this, "网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    // Same retry flow for tab 1, answered with code 4.
	    tv_post_http2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SolroNixUtil.isNetworkConnected(AttentionActivity.this)) {
					 lv_attention_me.setVisibility(View.GONE);
					 no_network2.setVisibility(View.GONE);
						loading2.setVisibility(View.VISIBLE);
						attention_me_page = 1;
					   attention_me_data.clear();
						tag_status = 1;
						NetworkUtil.getAttention(memberId, tag_status, attention_me_page, pageSize, mHandler, 4, null);
					
				}else {
					Toast.makeText(AttentionActivity.this, "网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
	    lv_me_attention = (XListView) view1.findViewById(R.id.lv_me_attention);
	    lv_attention_me = (XListView) view2.findViewById(R.id.lv_attention_me);
	    
	    mMeAttentionAdapter = new MeAttentionAdapter(this, me_attention_data);
	    mAttentionMeAdatper = new AttentionMeAdatper(this, attention_me_data);
	    lv_me_attention.setAdapter(mMeAttentionAdapter);
	    lv_attention_me.setAdapter(mAttentionMeAdatper);
	    //list集合按条点击
	    lv_me_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(AttentionActivity.this, MyDynamicsActivity.class);
				// XListView puts a header row at position 0, so the data index is position minus
				// 1. For example, tapping the first member gives position = 1 and index 0.
				intent.putExtra("memberId", me_attention_data.get(position-1).get("memberId").toString());
				intent.putExtra("tag", "other");
				intent.putExtra("memberName", me_attention_data.get(position-1).get("memberName").toString());
				
				
				startActivity(intent);
			}
		});
	    lv_attention_me.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(AttentionActivity.this, MyDynamicsActivity.class);
				intent.putExtra("memberId", attention_me_data.get(position-1).get("memberId").toString());
				intent.putExtra("tag", "other");
				intent.putExtra("memberName", attention_me_data.get(position-1).get("memberName").toString());
				
				
				startActivity(intent);
			}
		});
	    // Both tabs request page 1 at once, so the replies with codes 1 and 4 can arrive in either
	    // order. Offline, both tabs show their retry view instead.
	    if (SolroNixUtil.isNetworkConnected(AttentionActivity.this)) {
			NetworkUtil.getAttention(memberId, 0, me_attention_page, pageSize, mHandler, 1, null);
			NetworkUtil.getAttention(memberId, 1, attention_me_page, pageSize, mHandler, 4, null);
		}else{
			loading1.setVisibility(View.GONE);
			lv_me_attention.setVisibility(View.GONE);
			no_network1.setVisibility(View.VISIBLE);
			loading2.setVisibility(View.GONE);
			lv_attention_me.setVisibility(View.GONE);
			no_network2.setVisibility(View.VISIBLE);
		}
	    
	    //我关注的--刷新和加载更多监听
	    lv_me_attention.setPullLoadEnable(true);
	    lv_me_attention.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The refresh asks for page 1 with code 2. The list is cleared only when that
				// reply arrives, so the old rows stay visible during the pull.
				tag_status = 0;
				me_attention_page = 1;
				lv_me_attention.setRefreshTime(SolroNixUtil.onLoadTime());
				NetworkUtil.getAttention(memberId, tag_status, me_attention_page, pageSize, mHandler, 2, null);
			}
			
			@Override
			public void onLoadMore() {
				tag_status = 0;
				// Incremented before the request. For example, after page 1 has loaded, the first
				// pull-up asks for page 2 with code 3, and that reply is appended.
				me_attention_page ++;
				NetworkUtil.getAttention(memberId, tag_status, me_attention_page, pageSize, mHandler, 3, null);
			}
		});
	    
	  //谁关注的我--刷新和加载更多监听
	    lv_attention_me.setPullLoadEnable(true);
	    
	    lv_attention_me.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Same refresh and load-more flow for tab 1, with codes 5 and 6.
				tag_status = 1;
				attention_me_page = 1;
				lv_attention_me.setRefreshTime(SolroNixUtil.onLoadTime());
					NetworkUtil.getAttention(memberId, tag_status, attention_me_page, pageSize, mHandler, 5, null);
			}
			
			@Override
			public void onLoadMore() {
				tag_status = 1;
				attention_me_page ++;
				NetworkUtil.getAttention(memberId, tag_status, attention_me_page, pageSize, mHandler, 6, null);
			}
		});
	    
	    // Order sets the page index: view1 is page 0 and view2 is page 1, matching the indices
	    // used by setLineTag and onClick.
	    list.add(view1);
	    list.add(view2);
	    pager.setAdapter(new MyAdapter());
	}
	//设置监听
	private void setListenter() {
		pager.setOnPageChangeListener(this);
		tvAttentionReturn.setOnClickListener(this);
		tvMeAttention.setOnClickListener(this);
		tvAttentionMe.setOnClickListener(this);
	}
	//点击响应监听
	@Override
	public void onClick(View v) {
		// Header taps move the pager and the underline. The page change then calls setLineTag
		// again through onPageSelected, which only repeats the same state.
		switch(v.getId()){
		case R.id.tv_attention_return:
			finish();
			break;
		case R.id.tv_me_attention://我关注的
			pager.setCurrentItem(0);
      		 setLineTag(0);
			break;
		case R.id.tv_attention_me://谁关注的我
			pager.setCurrentItem(1);
      		 setLineTag(1);
			break;
		}
	}
	//滑动page 回调接口
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight and underline in step when the user swipes between pages.
		switch (position) {
		case 0:
			setLineTag(0);
			break;
		case 1:
			setLineTag(1);
			break;

		default:
			break;
		}
	}
	 //设置选中的标签
   private void setLineTag(int i) {
   	// Besides the header highlight and underline colours, this sets tag_status. Each reply case in
   	// mHandler still resets tag_status from its own code.
   	if (i == 0) {
   		tvMeAttention.setSelected(true);
		tvAttentionMe.setSelected(false);
   		tvTitleLine1.setBackgroundColor(getResources().getColor(R.color.app_red_lucency));
   		tvTitleLine2.setBackgroundColor(getResources().getColor(R.color.white));
   		tag_status = 0;
   	}else {
   		tvMeAttention.setSelected(false);
		tvAttentionMe.setSelected(true);
   		tvTitleLine1.setBackgroundColor(getResources().getColor(R.color.white));
   		tvTitleLine2.setBackgroundColor(getResources().getColor(R.color.app_red_lucency));
   		tag_status = 1;
   	}
   }
 //接收网络请求的返回结果
   private Handler mHandler = new Handler() {
   	public void handleMessage(final Message msg) { 
   	super.handleMessage(msg);
       switch (msg.what) {
       // First load: the spinner and retry view give way to the list before the rows are parsed
       // in.
       case 1://我关注的
       	no_network1.setVisibility(View.GONE);
       	loading1.setVisibility(View.GONE);
       	lv_me_attention.setVisibility(View.VISIBLE);
         Log.e("bm", "我关注的谁:"+msg.obj);
         tag_status = 0;
         getJsonResult(String.valueOf(msg.obj));
         break;
       case 2://我关注的  刷新
       	Log.e("bm", "我关注的谁刷新:"+msg.obj);
       	lv_me_attention.stopRefresh();
       	tag_status = 0;
       	// Clearing here, just before parsing, makes a refresh replace the rows instead of adding
       	// to them.
       	me_attention_data.clear();
       	getJsonResult(String.valueOf(msg.obj));
       	break;
       case 3://我关注的   加载更多
       	Log.e("bm", "我关注的谁加载:"+msg.obj);
       	lv_me_attention.stopLoadMore();
       	tag_status = 0;
       	getJsonResult(String.valueOf(msg.obj));
       	break;
       case 4://谁关注的我
       	tag_status = 1;
       	no_network2.setVisibility(View.GONE);
       	loading2.setVisibility(View.GONE);
       	lv_attention_me.setVisibility(View.VISIBLE);
       	Log.e("bm", "谁关注的我:"+msg.obj);
       	getJsonResult(String.valueOf(msg.obj));
       	break;
       case 5://谁关注的我  刷新
       	Log.e("bm", "谁关注的我刷新:"+msg.obj);
       	lv_attention_me.stopRefresh();
       	tag_status = 1;
       	attention_me_data.clear();
       	getJsonResult(String.valueOf(msg.obj));
       	break;
       case 6://谁关注的我     加载更多
       	Log.e("bm", "谁关注的我加载更多:"+msg.obj);
       	lv_attention_me.stopLoadMore();
       	tag_status = 1;
       	getJsonResult(String.valueOf(msg.obj));
       	break;
       // Both failure codes are handled alike for both tabs, since the message does not say which
       // request failed.
       case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
       case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
       	// No reply came: the pulls stop, and a tab still loading shows its retry view.
       	lv_me_attention.stopRefresh();
       	lv_me_attention.stopLoadMore();
       	lv_attention_me.stopRefresh();
       	lv_attention_me.stopLoadMore();
       	if (loading1.getVisibility() == View.VISIBLE) {
       		loading1.setVisibility(View.GONE);
       		no_network1.setVisibility(View.VISIBLE);
       	}
       	if (loading2.getVisibility() == View.VISIBLE) {
       		loading2.setVisibility(View.GONE);
       		no_network2.setVisibility(View.VISIBLE);
       	}
       	Toast.makeText(AttentionActivity.this, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
       	break;
       	}
   	}
   };
   
   /**
    * Serves the two prebuilt pages from list. instantiateItem returns the page view itself, so
    * isViewFromObject can compare by identity.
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
    
    /**
     * Parses one page of members and appends each one as a map to the list chosen by tag_status.
     * Both adapters are notified at the end whatever the reply, because either list may have
     * changed (a refresh clears its list first). A missing key throws JSONException, which is only
     * printed, so the rows parsed before it are kept and shown.
     */
    private void getJsonResult(String strResult){
	   try {
		// strResult comes from String.valueOf(msg.obj), so a null reply becomes the text "null".
		// That text is not a JSON object, so the constructor throws JSONException.
		JSONObject obj = new JSONObject(strResult);
		int status = obj.getInt("status");
		// Any status other than 200 shows a generic error toast, and no rows are added.
		if (status == 200) {
			JSONArray array_data = obj.getJSONArray("data");
			// With an empty array, a list that already has rows is left as is, as when load-more
			// passes the last page. Only an empty list makes its tab show the empty-list text and
			// hide the list.
			if (array_data.length()>0) {
				for (int i = 0; i < array_data.length(); i++) {
					JSONObject obj_data = array_data.getJSONObject(i);
					String memberId = obj_data.getString("memberId");
					String memberPicture = obj_data.getString("memberPicture");
					int memberSex = obj_data.getInt("memberSex");
					String memberName = obj_data.getString("memberName");
					int memberAge = obj_data.getInt("memberAge");
					String attentionTime = obj_data.getString("attentionTime");
					String content = obj_data.getString("content");
					
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("memberId", memberId);
					map.put("memberPicture", memberPicture);
					map.put("memberSex", memberSex);
					map.put("memberName", memberName); 
					map.put("memberAge", memberAge);
					map.put("attentionTime", attentionTime);
					map.put("content", content);
					if (tag_status == 0) {
						me_attention_data.add(map);
					}else{
						attention_me_data.add(map);
					}
				}
			}else{
				if (tag_status == 0) {
					if (me_attention_data.size() == 0) {
					    tv_me_attention_null.setVisibility(View.VISIBLE);
					    lv_me_attention.setVisibility(View.GONE);
					}
				}else {
					if (attention_me_data.size() == 0) {
					    tv_attention_me_null.setVisibility(View.VISIBLE);
					    lv_attention_me.setVisibility(View.GONE);
					}
				}
			}
		}else{
			Toast.makeText(AttentionActivity.this, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	// Runs after the catch too, so a refresh that cleared a list is redrawn even when parsing
	// fails.
	mMeAttentionAdapter.notifyDataSetChanged();
	mAttentionMeAdatper.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The statistics service is given each resume and pause so it can time the visit.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
   
}
