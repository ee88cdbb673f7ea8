/*
 * Builds the account page of the main screen. It is a pull-to-refresh list whose only content is a
 * header card with the member's name, sex icon, portrait and balance, thumbnails of their posts,
 * and rows that open other screens. The card is first filled from the "memberInfo" shared
 * preferences, then refreshed from the server through NetworkUtil.getMemberInfo, whose reply
 * arrives in mHandler. The flags isUpdateAll and isOnlyUpdateSum are set alongside requests, and
 * the handler reads them to choose what to redraw: the balance only, the whole card, or the
 * balance plus posts. Recharge and withdrawal screens are started for a result so that the balance
 * can be fetched again when they return.
 */
package com.solronix.rentfriend.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.XListView;
import com.solronix.rentfriend.view.XListView.IXListViewListener;
import com.dorrivik.rentfriendteam.MainActivity;
import com.dorrivik.rentfriendteam.MyDynamicsActivity;
import com.dorrivik.rentfriendteam.MyRentRecordsActivity;
import com.dorrivik.rentfriendteam.PictureMaxActivity;
import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.RechargeActivity;
import com.dorrivik.rentfriendteam.RentalOwnActivity;
import com.dorrivik.rentfriendteam.SettingActivity;
import com.dorrivik.rentfriendteam.ToRentOtherActivity;
import com.dorrivik.rentfriendteam.WithdrawalsActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fragment
 * 我的 fragment 页面
 */
public class MyFragment extends Fragment implements OnClickListener{
	/**我的整个View*/
	private View view;
	/**顶部xlistview*/
	private XListView listView;
	/**卡片内的布局*/
	private LinearLayout llMy;
	/**充值入口布局*/
	LinearLayout llRecharge;
	/**约伴动态显示的布局*/
	LinearLayout llDycView;
	/**展示动态图片的布局*/
	LinearLayout llDycImg;
	/**租赁记录入口布局*/
	LinearLayout llMyReords;
	/**用户头像 以及信息 布局*/
	LinearLayout llPhoto;
	/**我要出租 布局*/
	LinearLayout llRentMyself;
	/**我要租 布局*/
	LinearLayout llRentOther;
	/**提现入口 布局*/
	LinearLayout llWithdrawals;
	/**设置入口图片*/
	ImageView ivSet;
	/**用户头像*/
	ImageView ivPhoto;
	/**约伴动态下 右侧显示的动态数量*/
	TextView tvDycNum;
	/**头部一行显示的账户金额*/
	TextView tvSum;
	/**头部一行显示的用户名称*/
	TextView tvName;
	/**标识下拉刷新是否更新所有信息*/
	private boolean isUpdateAll = false;
	/**充值的请求码*/
	private final int REQ_RECHARGE = 2345;
	/**提现的请求码*/
	private final int REQ_WITHDRAW = 2346;
	/**保存服务器返回信息*/
	private MemberInfo memberInfo;
	/**标识只更新金额*/
	private boolean isOnlyUpdateSum = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager adds the
		// returned view to the container itself.
		view = inflater.inflate(R.layout.main_fragment_my, container, false);
		
		
		// initView must run first, because setListener and initData use the view fields it fills.
		initView();
		setListener();
		initData();

		return view;
	}
	/**
	 *初始化数据
	 */
	private void initData() {
		// Cached values fill the card before any server reply; the defaults give a 0.00 balance,
		// no portrait and no posts.
		SharedPreferencesUtil sp = new SharedPreferencesUtil(getActivity(), "memberInfo");
		//memberName memberPicture memberSex memberYue
		String nickName = (String)sp.getSPValue("memberName", null);
		String portrait = (String)sp.getSPValue("memberPicture", "");
		int sex = (Integer)sp.getSPValue("memberSex", 0);
		String sum = (String)sp.getSPValue("memberYue", "0.00");
		String picUrl = (String)sp.getSPValue("dtPicture", "");
		int number = (Integer)sp.getSPValue("dtNumber", 0);
		
		// A stored name that is the literal text "null" is treated like a missing one, and the
		// text already in the layout stays.
		if(nickName != null && !"null".equals(nickName)){
			tvName.setText(nickName);
		}
		// Sex 0 shows icon_nan and 1 shows icon_nv; any other value leaves the drawable as it was.
		if(sex == 0){
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nan, 0);
		}else if(sex == 1){
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nv, 0);
		}
		
		tvSum.setText(sum);
		// A null, empty or "null" portrait falls back to the app logo; otherwise the stored
		// relative path is appended to NetworkUtil.IMG_URL.
		if(portrait == null || "".equals(portrait) || "null".equals(portrait)){
			ivPhoto.setImageResource(R.drawable.logo);
		}else{
			SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + portrait, ivPhoto);
		}
		
		// Old thumbnails are cleared first, otherwise every refresh would add another row of the
		// same pictures.
		llDycImg.removeAllViews();
		displayUserDyc(picUrl, number);
	}

	/**
	 * 展示用户发的动态的图片
	 */
	private void displayUserDyc(String picUrl, final int number) {
		// Null, empty and "null" picture lists add no thumbnails, but the post count below is
		// still shown.
		if (picUrl != null && !"null".equals(picUrl) && !"".equals(picUrl)) {
			//拆分图片链接，最多取7张
			final String[] picStr = getPicUrl(picUrl,",");
			for(int i = 0; i < picStr.length; i++){
				ImageView ivImg = new ImageView(getActivity());
				// Each thumbnail is 60dp wide, converted by dip2px (120px at density 2.0), and as
				// tall as the row; the 8 margins are raw pixels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(getActivity(), 60),LinearLayout.LayoutParams.FILL_PARENT);
				params.setMargins(8, 0, 8, 0);
				ivImg.setLayoutParams(params);
				ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				llDycImg.addView(ivImg);
				// The tag holds the thumbnail's index, so a click opens the full-size viewer at
				// that picture within the whole array.
				ivImg.setTag(i);
				SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + picStr[i], ivImg);
				ivImg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),PictureMaxActivity.class);
						intent.putExtra("picture", picStr);
						intent.putExtra("tag", (Integer)v.getTag());
						startActivity(intent);
					}
				});
			}
		}
		// The count comes from the caller, not from the number of thumbnails, which getPicUrl caps
		// at 7.
		tvDycNum.setText(String.valueOf(number));
	}

	/**
	 * 从父布局获得 子组件
	 */
	private void initView() {
		listView = (XListView) view.findViewById(R.id.lv_my_list);
		// The card is inflated separately and added as a list header, so it scrolls together with
		// the pull-to-refresh header.
		llMy = (LinearLayout) SolroNixUtil.getView(R.layout.item_my, getActivity());
		listView.addHeaderView(llMy);
		// The header is added before setAdapter, which older platform ListView versions require.
		listView.setAdapter(new MyAdapter());
		// The footer is hidden because onLoadMore does nothing; this list only supports
		// pull-to-refresh.
		listView.getmFooterView().setVisibility(View.GONE);
		
		llRecharge = (LinearLayout) view.findViewById(R.id.ll_recharge_fragmy);
		llDycView = (LinearLayout) view.findViewById(R.id.ll_hire_dym_view_fragmy);
		llDycImg = (LinearLayout) view.findViewById(R.id.ll_hirer_img_fragmy);
		llMyReords = (LinearLayout) view.findViewById(R.id.ll_myRecords_fragmy);
		llPhoto = (LinearLayout) view.findViewById(R.id.ll_hirer_photo_fragmy);
		llRentMyself = (LinearLayout) view.findViewById(R.id.ll_rentMyself_fragmy);
		llRentOther = (LinearLayout) view.findViewById(R.id.ll_to_rent_other_fragmy);
		llWithdrawals = (LinearLayout) view.findViewById(R.id.ll_to_withdrawals_fragmy);
		ivSet = (ImageView) view.findViewById(R.id.iv_set_fragmy);
		ivPhoto = (ImageView) view.findViewById(R.id.iv_hirer_photo_fragmy);
		tvDycNum = (TextView) view.findViewById(R.id.tv_dym_num_fragmy);
		tvSum = (TextView) view.findViewById(R.id.tv_sum_fragmy);
		tvName = (TextView) view.findViewById(R.id.tv_hire_name_fragmy);
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		llDycView.setOnClickListener(this);
		llMyReords.setOnClickListener(this);
		llPhoto.setOnClickListener(this);
		llRecharge.setOnClickListener(this);
		llRentMyself.setOnClickListener(this);
		llRentOther.setOnClickListener(this);
		llWithdrawals.setOnClickListener(this);
		ivSet.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		tvName.setOnClickListener(this);
		
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				listView.setRefreshTime(SolroNixUtil.onLoadTime());
				
				// The member id comes from preferences and defaults to an empty string.
				String id = (String) new SharedPreferencesUtil(getActivity(), "memberInfo").getSPValue("id", "");
				NetworkUtil.getMemberInfo(id, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, getActivity());
				// Tells mHandler to redraw the whole card rather than only the balance and posts.
				isUpdateAll = true;
			}

			@Override
			public void onLoadMore() {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is shared, and each case sets its target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The portrait, the name and the rent-other row all open ToRentOtherActivity.
		case R.id.iv_hirer_photo_fragmy:
			intent.setClass(getActivity(), ToRentOtherActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_hire_name_fragmy:
			intent.setClass(getActivity(), ToRentOtherActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_to_rent_other_fragmy:
			intent.setClass(getActivity(), ToRentOtherActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_rentMyself_fragmy:
			intent.setClass(getActivity(), RentalOwnActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_hire_dym_view_fragmy:
			// The dynamics screen is told to show this member's own posts: the "mine" tag plus the
			// id and name from preferences.
			SharedPreferencesUtil sp = new SharedPreferencesUtil(getActivity(), "memberInfo");
			intent.setClass(getActivity(), MyDynamicsActivity.class);
			intent.putExtra("tag", "mine");
			intent.putExtra("memberId", (String)sp.getSPValue("id", ""));
			intent.putExtra("memberName", (String)sp.getSPValue("memberName", ""));
			startActivity(intent);
			break;
		case R.id.ll_myRecords_fragmy:
			intent.setClass(getActivity(), MyRentRecordsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_to_withdrawals_fragmy:
			intent.setClass(getActivity(), WithdrawalsActivity.class);
			intent.putExtra("sum", tvSum.getText().toString());//把当前金额传过去
			// REQ_WITHDRAW is matched in onActivityResult together with result code 3344 to fetch
			// the balance again.
			startActivityForResult(intent, REQ_WITHDRAW);
			break;
		case R.id.ll_recharge_fragmy:
			intent.setClass(getActivity(), RechargeActivity.class);
			// REQ_RECHARGE is matched in onActivityResult together with result code 3322.
			startActivityForResult(intent, REQ_RECHARGE);
			break;
		case R.id.iv_set_fragmy:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
	 * handleMessage can touch the views directly.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// HANDLER_GET_MEMER_INFO_OK is the "what" passed to NetworkUtil.getMemberInfo everywhere
			// in this class, so all member-info replies arrive here.
			case NetworkUtil.HANDLER_GET_MEMER_INFO_OK:
				// The reply body is expected as a String in msg.obj.
				String response = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + response , ImageApplication.isRelease);
				JSONObject jsObj;
				try {
					jsObj = new JSONObject(response);
					String status = jsObj.getString("status");
					// Status is compared as text; for example {"status":"200",...} is parsed and
					// saved, while any other status shows the server's "message" as a toast.
					if("200".equals(status)){
						memberInfo = Parser.parserMemberInfo(jsObj);
						Parser.saveMemberInfo(getActivity(), memberInfo);
						// isOnlyUpdateSum is checked before isUpdateAll, so a pending balance-only
						// request after a recharge or withdrawal wins over a full redraw, and each
						// flag is cleared once used.
						if(isOnlyUpdateSum){//只更新金额
							tvSum.setText(String.valueOf(memberInfo.getMemberYue()));
							isOnlyUpdateSum = false;
						}else{
							if(isUpdateAll){//更新整个页面
								updateAllMemberInfo();
								isUpdateAll = false;
							}else{//更新金额、动态数量和图片
								// With neither flag set, as after onStart's "updateMemberInfo"
								// request, only the balance and posts are redrawn.
								updateView();
							}
						}
						// Every path, including a non-200 status, an exception,
						// HANDLER_REQ_SERVER_FAIL and HANDLER_REQ_SERVER_ERROR, stops the
						// pull-to-refresh header so it does not stay spinning.
						listView.stopRefresh();
					}else{
						listView.stopRefresh();
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, getActivity());
					}
				} catch (Exception e) {
					// A parse failure, such as a missing "status" key or a body that is not JSON,
					// ends here without a toast.
					listView.stopRefresh();
					e.printStackTrace();
				}
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
				listView.stopRefresh();
				SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, getActivity());
				break;
			case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
				listView.stopRefresh();
				SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, getActivity());
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Reports zero items, so the list shows only its header card and the pull-to-refresh header.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
		
	}
	
	/**
	 * 传入一串链接以及分隔标识 返回一个链接数组;<br>
	 * <b>条件：</b>图片最多显示7张
	 */
	private String[] getPicUrl(String input,String regex){
		// Takes the text up to each separator in turn and skips empty pieces; for "a.jpg,,b.jpg,"
		// with "," it yields ["a.jpg","b.jpg"].
		ArrayList<String> list = new ArrayList<String>();
		StringBuilder sb = new StringBuilder(input);
		int length = 0;
		while(sb.length() > 0){
			String str = sb.substring(0, sb.indexOf(regex));//存入文字
			sb = sb.delete(0, sb.indexOf(regex) + 1);//删除文字
			// The limit is checked after the piece is removed, so once 7 links are kept the loop
			// stops at the next piece without adding it.
			if(length == 7){
				break;
			}
			if(!"".equals(str)){
				list.add(str);
				length ++;
			}
		}
		// The list is copied into a String array because the click listener and PictureMaxActivity
		// take a String[].
		String[] strs = new String[list.size()];
		Object[] objs = list.toArray();
		for(int i = 0;i < objs.length;i++){
			strs[i] = String.valueOf(objs[i]);
		}
		return strs;
	}
	
	/**
	 * Redraws only the balance and the post thumbnails and count from the last server reply; the
	 * name and portrait are left alone.
	 */
	protected void updateView() {
		tvSum.setText(String.valueOf(memberInfo.getMemberYue()));
		llDycImg.removeAllViews();
		displayUserDyc(memberInfo.getDtPicture(), memberInfo.getDtNumber());
	}
	/**
	 * Applies the same rules as initData, but to the parsed server reply instead of the cached
	 * preferences.
	 */
	protected void updateAllMemberInfo() {
		String nickName = memberInfo.getMemberName();
		String portrait = memberInfo.getMemberPicture();
		int sex = memberInfo.getMemberSex();
		String sum = String.valueOf(memberInfo.getMemberYue());
		String picUrl = memberInfo.getDtPicture();
		int number = memberInfo.getDtNumber();
		
		if(nickName != null && !"null".equals(nickName)){
			tvName.setText(nickName);
		}
		if(sex == 0){
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nan, 0);
		}else if(sex == 1){
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nv, 0);
		}
		
		tvSum.setText(sum);
		if(portrait == null || "".equals(portrait) || "null".equals(portrait)){
			ivPhoto.setImageResource(R.drawable.logo);
		}else{
			SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + portrait, ivPhoto);
		}
		
		llDycImg.removeAllViews();
		displayUserDyc(picUrl, number);
	}
	
	
	/**
	 * Converts dp to pixels, rounding to the nearest pixel; for example 60dp at density 1.5 gives
	 * 90.5 and so 90.
	 */
	public static  int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);  
	}  
	
	/**
	 * Converts pixels to dp, rounding the same way; for example 90px at density 1.5 gives 60.5 and
	 * so 60.
	 */
	public static  int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The result code is checked first and then the matching request code, so a 3322 from the
		// withdrawal screen is ignored.
		switch (resultCode) {
		case 3322://充值返回后刷新金额
			if(requestCode == REQ_RECHARGE){
				String id = (String) new SharedPreferencesUtil(getActivity(), "memberInfo").getSPValue("id", "");
				NetworkUtil.getMemberInfo(id, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, getActivity());
				isOnlyUpdateSum = true;
			}
			break;
		case 3344://提现返回后刷新金额
			if(requestCode == REQ_WITHDRAW){
				String id = (String) new SharedPreferencesUtil(getActivity(), "memberInfo").getSPValue("id", "");
				NetworkUtil.getMemberInfo(id, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, getActivity());
				isOnlyUpdateSum = true;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 当从其他activity回到该界面时调用此方法
	 */
	@Override
	public void onStart() {
		super.onStart();
		// A pull-to-refresh flag left over from earlier is cleared, so only an "updateAll" extra
		// asks for a full redraw here.
		isUpdateAll = false;
		Intent intent = getActivity().getIntent();
		// When the host's intent carries both extras, "updateMemberInfo" takes precedence and only
		// the balance and posts are redrawn.
		if(intent.getBooleanExtra("updateMemberInfo", false)){
			String id = (String) new SharedPreferencesUtil(getActivity(), "memberInfo").getSPValue("id", "");
			NetworkUtil.getMemberInfo(id, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, getActivity());
		}else if(intent.getBooleanExtra("updateAll", false)){//是不是更新整个界面信息
			String id = (String) new SharedPreferencesUtil(getActivity(), "memberInfo").getSPValue("id", "");
			NetworkUtil.getMemberInfo(id, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, getActivity());
			isUpdateAll = true;
		}
		
		// The host is cast to MainActivity; its change-account flag is cleared once read, so the
		// card is redrawn from cache once per account switch.
		MainActivity mainActivity = (MainActivity)getActivity();
		if(mainActivity.isChangeAccount()){
			mainActivity.setChangeAccount(false);
			SharedPreferencesUtil sp = new SharedPreferencesUtil(getActivity(), "memberInfo");
			//memberName memberPicture memberSex memberYue
			String nickName = (String)sp.getSPValue("memberName", "");
			String portrait = (String)sp.getSPValue("memberPicture", "");
			int sex = (Integer)sp.getSPValue("memberSex", 0);
			String sum = (String)sp.getSPValue("memberYue", "0.00");
			String picUrl = (String)sp.getSPValue("dtPicture", "");
			int number = (Integer)sp.getSPValue("dtNumber", 0);
			
			if(nickName != null && !"null".equals(nickName)){
				tvName.setText(nickName);
			}
			if(sex == 0){
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nan, 0);
			}else if(sex == 1){
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_nv, 0);
			}
			
			tvSum.setText(sum);
			if(portrait == null || "".equals(portrait) || "null".equals(portrait)){
				ivPhoto.setImageResource(R.drawable.logo);
			}else{
				SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + portrait, ivPhoto);
			}
			
			llDycImg.removeAllViews();
			displayUserDyc(picUrl, number);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports this page to the statistics SDK; it must be paired with StatService.onPause
		// below.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
