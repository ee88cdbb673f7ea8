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
 * 选择周几对话框的列表（周一……周日）
 */
public class WeekAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public WeekAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_week_listitem, null);
		}
		TextView tvWeekDay = (TextView) convertView.findViewById(R.id.tv_week_day);
		tvWeekDay.setText(mList.get(position));
		return convertView;
	}
}
