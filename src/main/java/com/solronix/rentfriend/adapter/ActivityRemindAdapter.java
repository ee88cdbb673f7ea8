/*
 * A list adapter that shows one row per SystemMessage with its caption, content and time. Tapping
 * a row opens ActRemindDetailsActivity with that message's activity details. Rows are recycled
 * through a ViewHolder kept in the view's tag, so the three TextViews are looked up only when a
 * row is first inflated.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solronix.rentfriend.info.SystemMessage;
import com.dorrivik.rentfriendteam.ActRemindDetailsActivity;
import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;

public class ActivityRemindAdapter extends BaseAdapter {

	private ArrayList<SystemMessage> mActReminds;
	private LayoutInflater inflater;
	private Context mContext;

	public ActivityRemindAdapter(Context context,
			ArrayList<SystemMessage> actReminds) {
		mContext = context;
		// A null list is replaced by an empty one so getCount returns 0. A non-null list is kept
		// by reference, so changes to it show after notifyDataSetChanged.
		if (actReminds == null) {
			mActReminds = new ArrayList<SystemMessage>();
		} else {
			mActReminds = actReminds;
		}
		inflater = LayoutInflater.from(context); // 实例化
	}

	@Override
	public int getCount() {

		return mActReminds.size();
	}

	@Override
	public Object getItem(int position) {
		return mActReminds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.acti_remind_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_remind_title);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_remind_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_remind_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SystemMessage sysMes = mActReminds.get(position);
		viewHolder.tvTitle.setText(sysMes.getCaption());
		viewHolder.tvContent.setText(sysMes.getContent());
		viewHolder.tvTime.setText(sysMes.getTime());
		// A new listener replaces the one from the row's previous position on every bind, so a
		// recycled row opens the details of the message it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActRemindDetailsActivity.class);
				intent.putExtra("activity_details", sysMes.getActivity_details());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;

	}
}
