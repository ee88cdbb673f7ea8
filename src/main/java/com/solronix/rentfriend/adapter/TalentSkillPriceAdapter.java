/*
 * Lists skills with their prices, reading each row from a map in the data list.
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
import java.util.Map;

/**
 * 技能单价适配器: a skill a row with its hour and day price (map keys "name", "hourPay", "dayPay").
 */
public class TalentSkillPriceAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public TalentSkillPriceAdapter(Context context, List<Map<String, Object>> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_talent_price, null);
		}
		// Each map needs non-null "name", "hourPay" and "dayPay" values, since each is turned into
		// text with toString; an Integer 80 shows as 80.
		Map<String, Object> map = data.get(position);
		((TextView) convertView.findViewById(R.id.skill_name)).setText(map.get("name").toString());
		((TextView) convertView.findViewById(R.id.skill_hour_price)).setText(map.get("hourPay").toString());
		((TextView) convertView.findViewById(R.id.skill_day_price)).setText(map.get("dayPay").toString());
		return convertView;
	}
}
