/*
 * Shows the logged-in member's bill records as a paged, pull-to-refresh list. Every request goes
 * through NetworkUtil.getBillList, which is given mHandler and a code: 1 for the first load or a
 * retry, 3 for a refresh and 4 for load-more. The handler turns each JSON reply into BillInfo
 * objects through parserOrderData and adds them to the shared mBillInfos list, which the adapter
 * displays. The page field is shared by all three paths, and only refresh and retry reset it to 1.
 */
package com.solronix.rentfriend.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.BillAdapter;
import com.solronix.rentfriend.info.BillInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.XListView;
import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceDetailFragment extends Fragment {
	private View mView;
	LinearLayout llBill;
	private String memberId;
	ArrayList<BillInfo> mBillInfos = new ArrayList<BillInfo>();
	private XListView lvBill;
	private BillAdapter adapter;
	private int page = 1;// 分页加载，起始页面为1
	private int pageSize = 10;// 分页加载，每页显示条目10条
	private RelativeLayout loading1, no_network1;
	private TextView tv_post_http1;
	private View view1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_balance_details,container, false);
		llBill = (LinearLayout) mView.findViewById(R.id.ll_bill_frg);
		SharedPreferencesUtil memberInfo = new SharedPreferencesUtil(
				getActivity(), "memberInfo");
		// The member id comes from the "memberInfo" preferences under "id" and defaults to an
		// empty string. It has to be set before initView, because initView sends the first request
		// with it.
		memberId = (String) memberInfo.getSPValue("id", "");
		initView();
		return mView;
	}

	/** 添加数据 */
	protected void updateData() {
		// initView always creates the adapter, so after that only the notify branch runs.
		if (adapter == null) {
			adapter = new BillAdapter(getActivity(), mBillInfos);
			lvBill.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<BillInfo> tBilInfos;
			switch (msg.what) {
			// The first load appends to whatever the list holds. The retry path clears the list
			// itself before it sends code 1.
			case 1:// 去租别人
				Log.e("bm", "去租别人:" + msg.obj);
				no_network1.setVisibility(View.GONE);
				loading1.setVisibility(View.GONE);
				lvBill.setVisibility(View.VISIBLE);
				tBilInfos = parserOrderData(String.valueOf(msg.obj));
				if (tBilInfos != null && tBilInfos.size() > 0) {
					mBillInfos.addAll(tBilInfos);
					updateData();
				} else if (tBilInfos.size() == 0) {
					updateData();
				}
				break;
			case 3:// 账单刷新
				Log.e("bm", "账单刷新:" + msg.obj);
				// The list is cleared before the reply is parsed, so a failed or empty refresh
				// leaves the list empty.
				mBillInfos.clear();
				lvBill.stopRefresh();
				tBilInfos = parserOrderData(String.valueOf(msg.obj));
				if (tBilInfos != null && tBilInfos.size() > 0) {
					mBillInfos.addAll(tBilInfos);
					updateData();
				} else if (tBilInfos.size() == 0) {
					updateData();
				}
				break;
			case 4:// 账单加载更多
				Log.e("bm", "账单加载更多:" + msg.obj);
				// page has already been incremented in onLoadMore; an empty or failed response
				// steps it back, so the next load-more asks for the same page again.
				lvBill.stopLoadMore();
				tBilInfos = parserOrderData(String.valueOf(msg.obj));
				if (tBilInfos != null && tBilInfos.size() > 0) {
					mBillInfos.addAll(tBilInfos);
					updateData();
				} else if (tBilInfos.size() == 0) {
					page--;
					updateData();
				}
				break;
			}
		}
	};

	/** json数据的解析，添加到list集合中 */
	protected ArrayList<BillInfo> parserOrderData(String msg) {
		String status;
		ArrayList<BillInfo> rBillInfos = new ArrayList<BillInfo>();
		try {
			JSONObject jsObj = new JSONObject(msg);
			status = jsObj.getString("status");
			if ("200".equals(status)) {
				JSONArray jsArray = jsObj.getJSONArray("data");
				JSONObject jsOrder;
				for (int i = 0; i < jsArray.length(); i++) {
					jsOrder = jsArray.getJSONObject(i);
					BillInfo billInfo = new BillInfo();
					// "time" is read outside the inner try blocks. If a record has no time, the
					// outer catch shows the error toast and the method returns the records parsed
					// before it.
					billInfo.setTime(jsOrder.getString("time"));
					try {
						billInfo.setType(jsOrder.getInt("type"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						billInfo.setRefund(jsOrder.getInt("refund"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						billInfo.setMonry(jsOrder.getDouble("monry"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Records whose type is 0 are dropped. A type that failed to parse leaves
					// whatever value BillInfo holds by default.
					if(billInfo.getType() != 0){
						rBillInfos.add(billInfo);
					}
				}
			} else {
				// For a status other than "200", the server's "message" is shown as a toast and an
				// empty list comes back.
				String error = jsObj.getString("message");
				SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, getActivity());
		}
		return rBillInfos;
	}

	private void initView() {
		// This layout holds the loading panel, the no-network panel and the list. It is added into
		// llBill, so all three views are looked up in it.
		view1 = getActivity().getLayoutInflater()
				.inflate(R.layout.item1, null);
		loading1 = (RelativeLayout) view1.findViewById(R.id.loading);
		no_network1 = (RelativeLayout) view1.findViewById(R.id.no_network);
		tv_post_http1 = (TextView) view1.findViewById(R.id.tv_post_http);

		tv_post_http1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry resets the page to 1 and clears the list before it requests again with
				// code 1.
				if (SolroNixUtil.isNetworkConnected(getActivity())) {
					no_network1.setVisibility(View.GONE);
					loading1.setVisibility(View.VISIBLE);
					page = 1;
					mBillInfos.clear();
					NetworkUtil.getBillList(memberId, page, pageSize, mHandler,
							1, getActivity());
				} else {
					Toast.makeText(getActivity(), "网络连接异常，请检查网络连接！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		llBill.addView(view1);
		lvBill = (XListView) view1.findViewById(R.id.fragment_rent_lv);
		// 实例化适配器
		adapter = new BillAdapter(getActivity(), mBillInfos);
		// 设置适配器
		lvBill.setAdapter(adapter);
		// 开启加载更多
		lvBill.setPullLoadEnable(true);
		lvBill.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				// 设置时间
				lvBill.setRefreshTime(SolroNixUtil.onLoadTime());
				NetworkUtil.getBillList(memberId, page, pageSize, mHandler, 3,
						getActivity());
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the request is sent. Handler case 4 lowers it
				// again when the reply is empty.
				page++;
				NetworkUtil.getBillList(memberId, page, pageSize, mHandler, 4,
						getActivity());
			}

		});
		// The first request asks for page 1. With no network, only the no-network panel with its
		// retry text is shown.
		if (SolroNixUtil.isNetworkConnected(getActivity())) {
			NetworkUtil.getBillList(memberId, page, pageSize, mHandler, 1,
					getActivity());
		} else {
			loading1.setVisibility(View.GONE);
			lvBill.setVisibility(View.GONE);
			no_network1.setVisibility(View.VISIBLE);
		}
	}

	/*** 百度统计 */
	@Override
	public void onResume() {
		super.onResume();
		// Baidu statistics must be called in pairs, onResume here and onPause below, for each page
		// view.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
