/*
 * Lists the user's rental orders with the other member's photo, name, rent time and a status
 * label. Tapping the row or its button opens the order detail screen for a result. Status codes 1,
 * 2, 3, 10, 11, 21, 211 and 212 each map to a label; any other code shows no label and no click
 * action. The detail screen receives the order id, its status and the list position, and
 * MyRentRecordsActivity.REQ_ORDER_DATA is the request code.
 */
package com.solronix.rentfriend.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solronix.rentfriend.info.OrderInfo;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.view.SelectableRoundedImageView;
import com.dorrivik.rentfriendteam.MyRentRecordsActivity;
import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.RentMasterOderDetailActivity;

import java.util.ArrayList;

public class RentMyselfAdapter extends BaseAdapter {

	/**
	 * Typed as Activity because skipToActivity calls startActivityForResult on it.
	 */
	private Activity mContext; // 上下文对象
	private LayoutInflater inflater;
	private ArrayList<OrderInfo> mOrderInfos;

	public RentMyselfAdapter(Activity context, ArrayList<OrderInfo> orderInfos) {
		this.mContext = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (orderInfos == null) {
			mOrderInfos = new ArrayList<OrderInfo>();
		} else {
			// The caller's list is kept as passed, so changes to it appear after
			// notifyDataSetChanged.
			this.mOrderInfos = orderInfos;
		}

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mOrderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The holder is built only for a new view and read back from the tag when the view is
		// recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_rent_records, null);
			viewHolder = new ViewHolder();
			viewHolder.ivPhoto = (SelectableRoundedImageView) convertView
					.findViewById(R.id.iv_photo_item_myrecords);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_item_myrecords);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date_item_myrecords);
			viewHolder.btState = (Button) convertView
					.findViewById(R.id.bt_state_item_myrecords);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// orderInfo and position are final so the listeners below capture this row's values, not
		// whichever row the view shows later.
		final OrderInfo orderInfo = mOrderInfos.get(position);

		// The picture path is appended to the image base URL before loading.
		SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + orderInfo.getMemberPicture(), viewHolder.ivPhoto);
		viewHolder.tvName.setText(orderInfo.getMemberName());
		viewHolder.tvDate.setText(orderInfo.getRentTime());
		// Each case below, except default, sets the same pair of listeners and differs only in the
		// label.
		int state = orderInfo.getOrderStatus();
		// One Intent per bind, shared by the button and the row; each tap fills it again, and
		// putExtra replaces the earlier values.
		final Intent intent = new Intent();
		// Every listed status sets the label and opens the detail screen from both the button and
		// the whole row; an unlisted status clears the label and listeners of a recycled view.
		switch (state) {
			// Example: status 1 shows "待接单", and a tap sends state 1 with this row's position.
			case 1:
				viewHolder.btState.setText("待接单");
				viewHolder.btState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				break;
			// Status 2 shows "待确认付款"; the click path is the same as the other cases.
			case 2:
				viewHolder.btState.setText("待确认付款");
				viewHolder.btState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				break;
			case 3:
				// 已完成
				viewHolder.btState.setText("已完成");
				viewHolder.btState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				break;
			// Codes 10 and 11 show "未接单" and "已拒绝".
			case 10:
				viewHolder.btState.setText("未接单");
				viewHolder.btState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				break;
			case 11:
				viewHolder.btState.setText("已拒绝");
				viewHolder.btState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				break;
			// Codes 21, 211 and 212 show "退款中", "已退款" and "退款失败"; for example, 21 sends state 21
			// on a tap.
			case 21:
				viewHolder.btState.setText("退款中");
				viewHolder.btState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				break;
			case 211:
				viewHolder.btState.setText("已退款");
				viewHolder.btState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				break;
			case 212:
				viewHolder.btState.setText("退款失败");
				viewHolder.btState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToActivity(orderInfo, intent, position);
					}
				});
				break;
			default:
				// A recycled view keeps its old listeners unless they are cleared here.
				viewHolder.btState.setText("");
				viewHolder.btState.setOnClickListener(null);
				convertView.setOnClickListener(null);
				break;
		}

		return convertView;
	}

	/**
	 * Sets the target class and adds orderId, state and position to the Intent given by the
	 * caller.
	 */
	private void skipToActivity(OrderInfo orderInfo, Intent intent, int position) {
		intent.setClass(mContext, RentMasterOderDetailActivity.class);
		intent.putExtra("orderId", orderInfo.getOrderId());
		// The status is read again from orderInfo at tap time instead of using the copy taken in
		// getView.
		intent.putExtra("state", orderInfo.getOrderStatus());
		intent.putExtra("position", position);
		// REQ_ORDER_DATA is the request code the hosting Activity checks in
		// onActivityResult.
		mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
	}

	class ViewHolder {
		SelectableRoundedImageView ivPhoto;
		TextView tvName;
		TextView tvDate;
		Button btState;
	}

}
