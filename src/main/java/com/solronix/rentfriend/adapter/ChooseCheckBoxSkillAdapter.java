/*
 * Binds option maps to checkbox-and-icon rows. Each row takes its text from "name" and its state
 * from "tag": 0 gives an unchecked box and an unselected icon, and any other number gives checked
 * and selected. Clicking the checkbox passes only the row position to the skill listener given at
 * construction. Because "tag" is only read here, the rows change state only after the maps are
 * updated and getView runs again.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.SearchListActivity;

import java.util.List;
import java.util.Map;

public class ChooseCheckBoxSkillAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mList;
	private SearchListActivity.OnRentSkillListener onRentSkillListener;

	public ChooseCheckBoxSkillAdapter(Context mContext,
			List<Map<String, Object>> mList,
			SearchListActivity.OnRentSkillListener onRentSkillListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.onRentSkillListener = onRentSkillListener;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.choose_cbox_tv, null);
		}
		ImageView choose_bianqian_left_iv = (ImageView) convertView
				.findViewById(R.id.choose_bianqian_left_iv);
		CheckBox choose_bianqian_right_tv = (CheckBox) convertView
				.findViewById(R.id.choose_bianqian_right_tv);
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.choose_biaoqian);
		choose_bianqian_right_tv.setText(mList.get(position).get("name")
				.toString());
		// "tag" has to parse as an integer through its toString form; non-numeric text throws
		// NumberFormatException.
		if (Integer.valueOf(mList.get(position).get("tag").toString()) == 0) {
			choose_bianqian_right_tv.setChecked(false);
			choose_bianqian_left_iv.setSelected(false);
		} else {
			choose_bianqian_right_tv.setChecked(true);
			choose_bianqian_left_iv.setSelected(true);
		}
		// The listener is replaced on each bind so that, after recycling, a click reports the
		// current position.
		choose_bianqian_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("bm", "出租才艺：" + position);
				onRentSkillListener.OnContentListener(position);
			}
		});
		return convertView;
	}

}
