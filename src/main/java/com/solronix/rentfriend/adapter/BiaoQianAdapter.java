/*
 * Binds a list of tag maps to checkbox rows, inflating the tag item layout only when no recycled
 * view is passed in and then putting each map's "name" into the checkbox text. The sex value fixed
 * at construction picks one color scheme for every row: 0 gives the blue icon with a blue
 * background, and any other value gives the pink icon with a red background.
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

import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标签适配器
 */
public class BiaoQianAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The constructor replaces this list with its argument, so a null list passed in stays null
	 * and getCount then reports 0 rows.
	 */
	private List<Map<String, Object>>data = new ArrayList<Map<String, Object>>();
	private int sex;
	
	public BiaoQianAdapter(Context context, List<Map<String, Object>> data, int sex) {
		this.context = context;
		this.data = data;
		this.sex = sex;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (data != null) {
			count = data.size();
		}
		return count;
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
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.talent_content_item,null);
			
		}
		// Each map must hold a non-null "name", because it is read with toString here and again
		// below.
		Log.e("bm","标签"+position+": "+data.get(position).get("name"));
		
		CheckBox cb_talent_content = (CheckBox) convertView.findViewById(R.id.cb_talent_content);
		// The checkbox and the icon are both made unclickable, so a tap on them does not toggle or
		// handle the press itself.
		cb_talent_content.setClickable(false);
		cb_talent_content.setText(data.get(position).get("name").toString());
		
		ImageView iv_talent_fen = (ImageView) convertView.findViewById(R.id.iv_talent_fen);
		iv_talent_fen.setClickable(false);
		
		if (sex == 0) {
			iv_talent_fen.setImageResource(R.drawable.biaoqianlan);
			cb_talent_content.setBackgroundColor(context.getResources().getColor(R.color.app_blue_lucency));
		}else {
			iv_talent_fen.setImageResource(R.drawable.biaoqianfen);
			cb_talent_content.setBackgroundColor(context.getResources().getColor(R.color.app_red_lucency));
		}
		
		return convertView;
	}

}
