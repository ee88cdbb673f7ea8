/*
 * Shows a list of strings in a chosen row layout; the public constructor uses the time-of-day row,
 * and subclasses can pass another layout.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivik.rentfriendteam.R;

import java.util.List;

/**
 * 选择时间段对话框的列表（早上、上午、下午、晚上、随意）
 */
public class SelectTimeAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	private int mLayout;

	public SelectTimeAdapter(Context context, List<String> list) {
		// Default row layout for the time-slot dialog.
		this(context, list, R.layout.dialog_time_listitem);
	}

	/** The same list in another row layout, which also holds a tv_week_day. */
	protected SelectTimeAdapter(Context context, List<String> list, int layout) {
		mContext = context;
		mList = list;
		mLayout = layout;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayout, null);
		}
		// Every layout passed in must contain tv_week_day, which holds the text whatever list is
		// shown.
		TextView tvWeekDay = (TextView) convertView.findViewById(R.id.tv_week_day);
		tvWeekDay.setText(mList.get(position));
		return convertView;
	}
}
