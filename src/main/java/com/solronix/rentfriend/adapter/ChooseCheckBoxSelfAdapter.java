/*
 * Binds selectable option maps to rows of a checkbox and an icon. The map's "name" gives the text
 * and its "tag" gives the state: 0 means unchecked and unselected, and any other number means
 * checked and selected. A click on the checkbox reports only the row position to the listener
 * passed in. This adapter never writes "tag", so the shown state follows the maps only when they
 * are changed elsewhere and the rows are bound again.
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

public class ChooseCheckBoxSelfAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mList;
	private SearchListActivity.OnRentSelfListener onRentSelfListener;

	public ChooseCheckBoxSelfAdapter(Context mContext,
			List<Map<String, Object>> mList,
			SearchListActivity.OnRentSelfListener onRentSelfListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.onRentSelfListener = onRentSelfListener;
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
		// "tag" must read as an integer; any other text makes Integer.valueOf throw
		// NumberFormatException.
		if (Integer.valueOf(mList.get(position).get("tag").toString()) == 0) {
			choose_bianqian_right_tv.setChecked(false);
			choose_bianqian_left_iv.setSelected(false);
		} else {
			choose_bianqian_right_tv.setChecked(true);
			choose_bianqian_left_iv.setSelected(true);
		}
		// A new listener is set on every bind, so a recycled view reports the position it now
		// shows, not the one it was first built for.
		choose_bianqian_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("bm", "出租自己：" + position);
				onRentSelfListener.OnContentListener(position);
			}
		});
		return convertView;
	}

}
