/*
 * Lists rent orders, one row each with the member's photo, name and rent time and a button
 * labelled by the order's status code. Tapping the button or the row starts a detail activity for
 * result, passing the order id, the status and the row position. Status 0 leads to
 * HirerOderDetailActivity. Statuses 1, 2, 3, 10, 11, 21, 211 and 212 lead to
 * RentGuestOderDetailActivity. Any other status gets no label and no tap action. Results come back
 * to the hosting activity under MyRentRecordsActivity.REQ_ORDER_DATA.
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
import com.dorrivik.rentfriendteam.HirerOderDetailActivity;
import com.dorrivik.rentfriendteam.MyRentRecordsActivity;
import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.RentGuestOderDetailActivity;

import java.util.ArrayList;

/**
 * 说明：订单列表，按订单状态显示状态按钮并进入对应的详情页
 */
public class ToRentOtherAdapter extends BaseAdapter {
	/**
	 * Kept as an Activity rather than a plain Context because the click handlers call
	 * startActivityForResult on it.
	 */
	private Activity mContext;
	private ArrayList<OrderInfo> mOrderInfos;
	private LayoutInflater inflater;

	public ToRentOtherAdapter(Activity context, ArrayList<OrderInfo> orderInfos) {
		mContext = context;
		// A null list becomes an empty one, so an adapter built without data simply shows zero
		// rows.
		if (orderInfos == null) {
			mOrderInfos = new ArrayList<>();
		} else {
			// The caller's list is kept by reference, so the caller can change it and refresh the
			// view without building a new adapter.
			mOrderInfos = orderInfos;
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
		// The id is the row position, which is also what the detail screen receives under
		// "position".
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row looks up its photo, name, date and button once and stores them in its tag;
		// recycled rows fetch the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_rent_records, null);
			viewHolder = new ViewHolder();
			viewHolder.ivPhoto = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_photo_item_myrecords);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name_item_myrecords);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_item_myrecords);
			viewHolder.btState = (Button) convertView.findViewById(R.id.bt_state_item_myrecords);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final OrderInfo orderInfo = mOrderInfos.get(position);
		// 加载头像
		SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" +orderInfo.getMemberPicture(), viewHolder.ivPhoto);
		viewHolder.tvName.setText(orderInfo.getMemberName());
		viewHolder.tvDate.setText(orderInfo.getRentTime());
		
		// The status code chosen here picks both the button label and the detail activity, and the
		// same value is also sent as the "state" extra.
		final int state = orderInfo.getOrderStatus();

		// A single Intent is shared by the button and row listeners of this bind. Each click sets
		// its class and extras again before launching, and putting an extra under an existing key
		// replaces the old value, so repeated taps send the same data.
		final Intent intent=new Intent();
		// For example, an order with status 21 gets the label "退款中" (refunding), and a tap starts
		// RentGuestOderDetailActivity with that order's id, state 21 and this row's position.
		switch (state) {
		case 0:
			viewHolder.btState.setText("待支付");
			// The button and the row get identical handlers, so a tap anywhere on the row behaves
			// like a tap on the button.
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Status 0, labelled "待支付" (awaiting payment), is the only case that opens
					// HirerOderDetailActivity.
					intent.setClass(mContext, HirerOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					// The position is returned to the calling activity under REQ_ORDER_DATA so
					// it can update that row on result.
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			// Setting the row listener on every bind replaces whatever a recycled row held from
			// the order it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, HirerOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// Status 1 is labelled "已支付" (paid) and, like every case after it except default, opens
		// RentGuestOderDetailActivity.
		case 1:
			viewHolder.btState.setText("已支付");
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// Status 2 is labelled "已接单" (order accepted).
		case 2:
			viewHolder.btState.setText("已接单");
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// Status 3 is labelled "已完成" (completed).
		case 3:
			viewHolder.btState.setText("已完成");
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// Status 10 is labelled "未接单" (not accepted).
		case 10:
			viewHolder.btState.setText("未接单");
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// Status 11 is labelled "已拒绝" (rejected).
		case 11:
			viewHolder.btState.setText("已拒绝");
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// Status 21 is labelled "退款中" (refunding).
		case 21:
			viewHolder.btState.setText("退款中");
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// Status 211 is labelled "已退款" (refunded).
		case 211:
			viewHolder.btState.setText("已退款");
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// Status 212 is labelled "拒绝退款" (refund refused).
		case 212:
			viewHolder.btState.setText("拒绝退款");
			viewHolder.btState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.setClass(mContext, RentGuestOderDetailActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					intent.putExtra("state", orderInfo.getOrderStatus());
					intent.putExtra("position", position);
					mContext.startActivityForResult(intent, MyRentRecordsActivity.REQ_ORDER_DATA);
				}
			});
			break;
		// An unlisted status clears the label and listeners a recycled row kept from its previous
		// order.
		default:
			viewHolder.btState.setText("");
			viewHolder.btState.setOnClickListener(null);
			convertView.setOnClickListener(null);
			break;
		}
		return convertView;
	}

	/**
	 * Holds the four views looked up when a row is first inflated, so later binds skip
	 * findViewById.
	 */
	class ViewHolder {
		SelectableRoundedImageView ivPhoto;
		TextView tvName;
		TextView tvDate;
		Button btState;
	}
}
