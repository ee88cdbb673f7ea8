/*
 * Lists OwnContentInfo entries as rows holding a checkbox labelled with the entry's name and an
 * ImageView marker. A status of 1 checks the box and selects the marker; any other status clears
 * both. After binding, each row's two views are handed to the listener supplied by
 * RentalOwnActivity through OnContentListener.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solronix.rentfriend.info.OwnContentInfo;
import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.RentalOwnActivity;

import java.util.List;

public class OwnContentAdapter extends BaseAdapter {

	private List<OwnContentInfo> mList;

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Supplied by the creating activity; getView calls it for every row it binds, recycled ones
	 * included, so it can be handed the same views more than once.
	 */
	private RentalOwnActivity.setOnContentListener onContentListener;

	public OwnContentAdapter(Context mContext, List<OwnContentInfo> mList,
			RentalOwnActivity.setOnContentListener onContentListener) {
		this.mContext = mContext;
		this.mList = mList;
		this.onContentListener = onContentListener;
		// The inflater is fetched once here and reused by each getView call.
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.own_content_item, null);
		}

		ImageView ivOwnFen = (ImageView) convertView
				.findViewById(R.id.iv_own_fen);
		CheckBox cbOwnContent = (CheckBox) convertView
				.findViewById(R.id.cb_own_content);

		OwnContentInfo mInfo = mList.get(position);
		cbOwnContent.setText(mInfo.getName());
		// Both states are set explicitly so a recycled row never keeps the previous entry's check
		// or selection.
		if (mList.get(position).getStatus() == 1) {
			cbOwnContent.setChecked(true);
			ivOwnFen.setSelected(true);
		} else {
			cbOwnContent.setChecked(false);
			ivOwnFen.setSelected(false);
		}

		onContentListener.OnContentListener(ivOwnFen, cbOwnContent);

		return convertView;
	}

}
