/*
 * Shows a list of strings as plain text rows, one row per item, in the item_free_time layout.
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
 * 空闲时间适配器: one free-time slot a row, such as "周一:早上".
 */
public class FreeTimeAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;

	public FreeTimeAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their view but always get the current text, so a reused row never
		// shows a stale slot.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_free_time, null);
		}
		TextView tv_free_time = (TextView) convertView.findViewById(R.id.tv_free_time);
		tv_free_time.setText(data.get(position));
		return convertView;
	}
}
