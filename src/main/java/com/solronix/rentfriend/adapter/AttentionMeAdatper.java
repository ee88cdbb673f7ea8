/*
 * A list adapter that binds one map per row into a card. The card shows a round picture loaded
 * from NetworkUtil.IMG_URL plus the memberPicture path, the attention time, name, age and content
 * texts, and a sex badge. The badge's background colour and icon depend on memberSex. Rows are
 * inflated only when no recycled view is given, but all child views are looked up again on every
 * bind.
 */
package com.solronix.rentfriend.adapter;

import android.annotation.SuppressLint;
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

public class AttentionMeAdatper extends BaseAdapter {
	private Context context;
	/**
	 * The empty default list is replaced by the constructor's argument. That argument must not be
	 * null, since getCount calls size() on it.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	public AttentionMeAdatper(Context context, List<Map<String, Object>> data) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent means the inflater does not apply the layout parameters set
		// on the row's root in the XML.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attention_lv_item, null);
		}
		SelectableRoundedImageView attention_iv_pic = (SelectableRoundedImageView) convertView
				.findViewById(R.id.attention_iv_pic);
		TextView attention_tv_time = (TextView) convertView
				.findViewById(R.id.attention_tv_time);
		TextView attention_tv_name = (TextView) convertView
				.findViewById(R.id.attention_tv_name);
		TextView attention_tv_year = (TextView) convertView
				.findViewById(R.id.attention_tv_year);
		LinearLayout attention_layout_sex = (LinearLayout) convertView
				.findViewById(R.id.attention_layout_sex);
		ImageView attention_iv_sex = (ImageView) convertView
				.findViewById(R.id.attention_iv_sex);
		TextView attention_tv_content = (TextView) convertView
				.findViewById(R.id.attention_tv_content);

		// Every key read below must map to a non-null value, since each is converted with
		// toString(). The image URL is the plain concatenation of the base and the stored path.
		Map<String, Object> map = data.get(position);
		SolroNixUtil.showImgByLoader(
				NetworkUtil.IMG_URL + map.get("memberPicture").toString(),
				attention_iv_pic);
		attention_tv_time.setText(map.get("attentionTime").toString());
		attention_tv_content.setText(map.get("content").toString());
		attention_tv_name.setText(map.get("memberName").toString());
		attention_tv_year.setText(map.get("memberAge").toString());
		// memberSex must parse as an int, or Integer.valueOf throws NumberFormatException. A value
		// of 0 selects the blue background and icon_nanbai; any other value, such as 1 or 2,
		// selects the red background and icon_nbai.
		int sex = Integer.valueOf(map.get("memberSex").toString());
		if (sex==0) {
			attention_layout_sex.setBackgroundColor(context.getResources()
					.getColor(R.color.app_blue_lucency));
			attention_iv_sex.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_nanbai));
		} else {
			attention_layout_sex.setBackgroundColor(context.getResources()
					.getColor(R.color.app_red_lucency));
			attention_iv_sex.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_nbai));
		}
		
		// Each branch sets both the colour and the icon, so a recycled row never keeps the badge
		// of its previous item.
		return convertView;
	}

}
