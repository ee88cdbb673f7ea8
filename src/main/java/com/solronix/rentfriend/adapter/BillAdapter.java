/*
 * Shows balance detail rows from a list of BillInfo records, one item_balance_details row per
 * record. Each inflated row keeps its text views in a ViewHolder stored as the view's tag, so a
 * recycled row skips the lookups. The record's type then chooses the label and the sign in front
 * of the amount. A null list passed to the constructor is swapped for an empty one, so the count
 * is 0 instead of failing.
 */
package com.solronix.rentfriend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solronix.rentfriend.info.BillInfo;
import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;

/**
 * 余额明细适配器
 */
public class BillAdapter extends BaseAdapter {
	/**
	 * The caller's list itself is kept, not a copy, so adding to it changes what getCount and
	 * getView see.
	 */
	private ArrayList<BillInfo> mBillInfos;
	private LayoutInflater inflater;
	private Activity mContext;

	public BillAdapter(Activity context, ArrayList<BillInfo> billInfos) {
		mContext = context;
		if (billInfos == null) {
			mBillInfos = new ArrayList<BillInfo>();
		} else {
			mBillInfos = billInfos;
		}
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mBillInfos.size();
	}

	public Object getItem(int position) {
		return mBillInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// This branch runs on a row view's first use: it inflates the layout, looks up the views
		// once and stores the holder as the tag. A recycled view hands back the same holder from
		// getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_balance_details, null);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time_billDetail_item);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.tv_withDrawls_billDetail_item);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_sum_billDetail_item);
			viewHolder.tvRefund = (TextView) convertView
					.findViewById(R.id.tv_rfl_billDetail_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BillInfo billInfo = mBillInfos.get(position);
		int type = billInfo.getType();
		// Types 1 and 2 are shown as money out with a minus sign, 3 to 6 as money in with a plus
		// sign. Any other type shows its time and amount with no label or sign.
		switch (type) {
		case 1:
			viewHolder.tvTime.setText(billInfo.getTime());//提现
			viewHolder.tvType.setVisibility(View.VISIBLE);
			viewHolder.tvType.setText("提现");
			viewHolder.tvMoney.setText("-"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 2:
			viewHolder.tvTime.setText(billInfo.getTime());//支出
			viewHolder.tvType.setVisibility(View.VISIBLE);
			viewHolder.tvType.setText("支出");
			viewHolder.tvMoney.setText("-"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 3:
			viewHolder.tvTime.setText(billInfo.getTime());//收款
			viewHolder.tvType.setVisibility(View.VISIBLE);
			viewHolder.tvType.setText("收款");
			viewHolder.tvMoney.setText("+"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 4:
			viewHolder.tvTime.setText(billInfo.getTime());//充值
			viewHolder.tvType.setVisibility(View.VISIBLE);
			viewHolder.tvType.setText("充值");
			viewHolder.tvMoney.setText("+"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 5:
			viewHolder.tvTime.setText(billInfo.getTime());//申请退款
			viewHolder.tvType.setVisibility(View.VISIBLE);
			viewHolder.tvType.setText("申请退款");
			viewHolder.tvMoney.setText("+"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 6:
			viewHolder.tvTime.setText(billInfo.getTime());//被拒绝接单退款
			viewHolder.tvType.setVisibility(View.VISIBLE);
			viewHolder.tvType.setText("被拒绝接单退款");
			viewHolder.tvMoney.setText("+"
					+ String.valueOf(billInfo.getMonry()));
			break;
		// An unknown type hides the label and shows the amount as it is. A row reused later for a
		// known type is made visible again by that type's branch.
		default:
			viewHolder.tvTime.setText(billInfo.getTime());
			viewHolder.tvType.setVisibility(View.GONE);
			viewHolder.tvMoney.setText(String.valueOf(billInfo.getMonry()));
			break;
		}
		return convertView;
	}

	/**
	 * Holds one row's text views. It is created once per inflated row and kept as that row's tag.
	 */
	class ViewHolder {
		TextView tvTime;
		TextView tvType;
		TextView tvMoney;
		TextView tvRefund;
	}
}
