/*
 * Shows a balance statement: the first row is a title carrying the balance, and the remaining rows
 * are details, all built from a list of BillInfo records. Two view types, split by position, keep
 * title and detail layouts recycled apart, and each inflated row keeps a ViewHolder as its tag.
 * After the record's type picks the label and sign, its refund state decides whether a failure
 * mark shows. A null list is swapped for an empty one.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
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
public class BillAdapter1 extends BaseAdapter {
	private ArrayList<BillInfo> mBillInfos;
	private LayoutInflater inflater;
	private Context mContext;

	public BillAdapter1(Context context, ArrayList<BillInfo> billInfos) {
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

	/**
	 * This must match the two values getItemViewType returns: 0 for position 0 and 1 for every
	 * other position.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Row 0 uses the title layout, which has no type or refund views. Its own view type
			// keeps a recycled view to rows of the same layout.
			if (position == 0) {
				convertView = inflater.inflate(R.layout.item_balance_title,
						null);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time_billTitle_item);
				viewHolder.tvMoney = (TextView) convertView
						.findViewById(R.id.tv_sum__billTitle_item);
			} else {
				convertView = inflater.inflate(R.layout.item_balance_details,
						null);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time_billDetail_item);
				viewHolder.tvType = (TextView) convertView
						.findViewById(R.id.tv_withDrawls_billDetail_item);
				viewHolder.tvMoney = (TextView) convertView
						.findViewById(R.id.tv_sum_billDetail_item);
				viewHolder.tvRefund = (TextView) convertView
						.findViewById(R.id.tv_rfl_billDetail_item);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BillInfo billInfo = mBillInfos.get(position);
		int type = billInfo.getType();
		switch (type) {
		// Type 0 is the balance line, and it uses only the time and money views, which are the two
		// the title layout has. For example, an amount of 100 shows "余额：100元".
		case 0:
			viewHolder.tvTime.setText(billInfo.getTime());
			viewHolder.tvMoney.setText("余额："
					+ String.valueOf(billInfo.getMonry()) + "元");
			break;
		case 1:
			viewHolder.tvTime.setText(billInfo.getTime());
			viewHolder.tvType.setText("提现");
			viewHolder.tvMoney.setText("-"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 2:
			viewHolder.tvTime.setText(billInfo.getTime());
			viewHolder.tvType.setText("支出");
			viewHolder.tvMoney.setText("-"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 3:
			viewHolder.tvTime.setText(billInfo.getTime());
			viewHolder.tvType.setText("收款");
			viewHolder.tvMoney.setText("+"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 4:
			viewHolder.tvTime.setText(billInfo.getTime());
			viewHolder.tvType.setText("充值");
			viewHolder.tvMoney.setText("+"
					+ String.valueOf(billInfo.getMonry()));
			break;
		case 5:
			viewHolder.tvTime.setText(billInfo.getTime());
			// Type 5 is labelled "退款" here; any other type shows its time and amount unlabelled.
			viewHolder.tvType.setText("退款");
			viewHolder.tvMoney.setText("+"
					+ String.valueOf(billInfo.getMonry()));
			break;
		default:
			viewHolder.tvTime.setText(billInfo.getTime());
			viewHolder.tvType.setText("");
			viewHolder.tvMoney.setText(String.valueOf(billInfo.getMonry()));
			break;
		}
		// 是否退款成功，1成功，0失败
		if (billInfo.getRefund() != null) {
			int refundState = billInfo.getRefund();
			if (refundState == 1) {// 1成功，0失败
				viewHolder.tvRefund.setText("成功");
				viewHolder.tvRefund.setVisibility(View.GONE);
			} else if (refundState == 0) {
				viewHolder.tvRefund.setText("失败");
				viewHolder.tvRefund.setVisibility(View.VISIBLE);
			}
		} else if (position != 0) {// 标题行没有退款栏
			viewHolder.tvRefund.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * On title rows only tvTime and tvMoney are filled in, so tvType and tvRefund stay null.
	 */
	class ViewHolder {
		TextView tvTime;
		TextView tvType;
		TextView tvMoney;
		TextView tvRefund;
	}
}
