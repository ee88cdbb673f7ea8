/*
 * Binds member maps to listing rows that show a picture, name, sex badge, age, hourly pay and two
 * activity texts. The "memberSex" value chooses a blue or a red set of badge background, sex icon,
 * money icon and price colour. Every value is read with toString, so each map must contain every
 * key used here or binding throws NullPointerException.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.view.SelectableRoundedImageView;
import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty list is only a starting value; the constructor replaces it with the caller's list
	 * without copying.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	public RentAdapter(Context context, List<Map<String, Object>> data) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// No view holder is kept, so each bind runs findViewById for every child view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.index_rent_friend_lv_item,
					null);
		}
		SelectableRoundedImageView rent_friend_iv = (SelectableRoundedImageView) convertView
				.findViewById(R.id.rent_friend_iv); // 头像
		TextView rent_friend_tv_name = (TextView) convertView
				.findViewById(R.id.rent_friend_tv_name); // 昵称

		LinearLayout rent_friend_layout_sex_tag = (LinearLayout) convertView
				.findViewById(R.id.rent_friend_layout_sex_tag); // linealayout背景
		ImageView rent_friend_iv_sex_tag = (ImageView) convertView
				.findViewById(R.id.rent_friend_iv_sex_tag);
		TextView rent_friend_tv_year = (TextView) convertView
				.findViewById(R.id.rent_friend_tv_year); // 年龄

		ImageView rent_friend_iv_money_tag = (ImageView) convertView
				.findViewById(R.id.rent_friend_iv_money_tag);
		TextView rent_friend_tv_price = (TextView) convertView
				.findViewById(R.id.rent_friend_tv_price); // 价格

		TextView rent_friend_tv_skill = (TextView) convertView.findViewById(R.id.rent_friend_tv_skill);
		TextView rent_friend_tv_activity = (TextView) convertView.findViewById(R.id.rent_friend_tv_activity);

		// Each map needs memberPicture, membernName, memberSex, memberAge, hourPay,
		// skillActivityContent and selfActivityContent.
		Map<String,Object> map = data.get(position);
		String imgContent = NetworkUtil.IMG_URL
				+ map.get("memberPicture").toString();
		SolroNixUtil.showImgByLoader(imgContent, rent_friend_iv);
		// The key is "membernName" exactly as written, so it must match the keys the data producer
		// uses.
		rent_friend_tv_name.setText(map.get("membernName")
				.toString());
		// Integer.valueOf throws NumberFormatException if the value is not a whole number.
		int sex = Integer.valueOf(map.get("memberSex").toString());
		// Only 0 picks the blue set; any other value, for example 1 or 2, picks the red set. Both
		// branches set all four properties, so a recycled row never keeps the other colours.
		if (sex==0) {
			rent_friend_layout_sex_tag
					.setBackgroundColor(context.getResources().getColor(
							R.color.app_blue_lucency)); 
			rent_friend_iv_sex_tag
					.setImageResource(R.drawable.icon_nanbai); 
			rent_friend_iv_money_tag
					.setImageResource(R.drawable.icon_jiaoqianlan); 
			rent_friend_tv_price.setTextColor(context.getResources().getColor(R.color.app_blue_lucency));
		} else {
			rent_friend_layout_sex_tag
					.setBackgroundColor(context.getResources().getColor(
							R.color.app_red_lucency));
			rent_friend_iv_sex_tag
					.setImageResource(R.drawable.icon_nbai);
			rent_friend_iv_money_tag
					.setImageResource(R.drawable.icon_jiaqianfen);
			rent_friend_tv_price.setTextColor(context.getResources().getColor(R.color.app_red_lucency));
		}
		// An age of 0 shows blank text and a positive age shows the number, for example "25".
		if (Integer.valueOf(map.get("memberAge").toString()) == 0) {
			rent_friend_tv_year.setText("");
		} else if (Integer.valueOf(map.get("memberAge").toString()) > 0) {
			rent_friend_tv_year.setText(map.get("memberAge")
					.toString());
		}

		
		// A pay value of "50" is shown as "50/小时".
		rent_friend_tv_price.setText((map.get("hourPay").toString()) + "/小时");
		rent_friend_tv_skill.setText(map.get("skillActivityContent").toString());
		rent_friend_tv_activity.setText(map.get("selfActivityContent").toString());
		return convertView;
	}
}
