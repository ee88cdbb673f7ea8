/*
 * Shows an array of image paths as rounded thumbnails, one rounded_imageview cell per path,
 * loading each from NetworkUtil.IMG_URL plus that path.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.view.SelectableRoundedImageView;
import com.dorrivik.rentfriendteam.R;

public class MyRentDeatailGvImgAdapter extends BaseAdapter {
	private Context context;
	private String[] pic;

	public MyRentDeatailGvImgAdapter(Context context, String[] pic) {
		super();
		this.context = context;
		this.pic = pic;
		Log.e("bm", "pic: " + pic);
	}

	@Override
	public int getCount() {
		// A null array yields zero items rather than failing, so the grid simply shows nothing.
		int count = 0;
		if (pic != null) {
			count = pic.length;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return pic[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its SelectableRoundedImageView, which the loader then points at
		// the new path.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rounded_imageview, null);
		}
		Log.e("bm", "pic" + position + ": " + pic[position]);
		SelectableRoundedImageView round_iv = (SelectableRoundedImageView) convertView
				.findViewById(R.id.round_iv);
		SolroNixUtil.showImgByLoader(
				NetworkUtil.IMG_URL
						+ pic[position], round_iv);
		return convertView;
	}

}
