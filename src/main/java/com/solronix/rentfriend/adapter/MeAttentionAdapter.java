/*
 * Binds a list of follow records, each a map keyed by field name, to rows of attention_lv_item.
 * Every getView call looks up the row's views afresh and loads the member picture from the image
 * base address plus the stored path. It then copies time, content, name and age into the text
 * fields and colours the sex badge from memberSex. Each key read must be present, since every
 * value is turned into text with toString.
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

public class MeAttentionAdapter extends BaseAdapter {
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Context context;

	public MeAttentionAdapter(Context context,
			List<Map<String, Object>> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; the lookups below run every time, so a
		// reused row is rebound in full.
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

		Map<String, Object> map = data.get(position);
		// The stored picture path is appended to NetworkUtil.IMG_URL to form the address handed to
		// the loader.
		SolroNixUtil
				.showImgByLoader(
						NetworkUtil.IMG_URL
										+ map.get("memberPicture").toString(),
						attention_iv_pic);
		attention_tv_time.setText(map.get("attentionTime").toString());
		attention_tv_content.setText(map.get("content").toString());
		attention_tv_name.setText(map.get("memberName").toString());
		attention_tv_year.setText(map.get("memberAge").toString());
		// memberSex is parsed from its string form, so a value that is not a number throws
		// NumberFormatException.
		int sex = Integer.valueOf(map.get("memberSex").toString());
		// 0 picks the blue tint and icon_nanbai; any other number, such as 1, picks the red tint
		// and icon_nbai.
		if (sex == 0) {
			attention_layout_sex.setBackgroundColor(context.getResources()
					.getColor(R.color.app_blue_lucency));
			attention_iv_sex.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_nanbai));
		} else {
			attention_layout_sex.setBackgroundColor(context.getResources()
					.getColor(R.color.app_red_lucency));
			attention_iv_sex.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_nbai));
		}
		return convertView;
	}

}
