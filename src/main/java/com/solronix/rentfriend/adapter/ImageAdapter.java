/*
 * Feeds a looping image strip: the adapter reports an almost endless item count and maps each
 * position back onto the picture list by remainder, so scrolling wraps round. Each row view holds
 * one ImageView, found once and cached in a HandlerView tag. Showing a row loads the entry's
 * picture and attaches a click handler that opens ActRemindDetailsActivity with the entry's
 * content when that content is not empty.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solronix.rentfriend.info.ViewFlowInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.dorrivik.rentfriendteam.ActRemindDetailsActivity;
import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private List<ViewFlowInfo> mList = new ArrayList<ViewFlowInfo>();
	private ViewFlowInfo mInfo = null;

	private Context mContext;

	public ImageAdapter(Context context, List<ViewFlowInfo> mList) {
		this.mContext = context;
		this.mList = mList;
	}



	@Override
	public int getCount() {
		// Reports Integer.MAX_VALUE so the list never runs out; getView folds every position back
		// into mList's range.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final HandlerView mView;
		if (convertView == null) {
			mView = new HandlerView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
			mView.imgView = (ImageView) convertView.findViewById(R.id.imgView);
			convertView.setTag(mView);
		} else {
			mView = (HandlerView) convertView.getTag();
		}

		// Position wraps by remainder: with three entries, position 7 gives 7 % 3 = 1, the second
		// entry.
		mInfo = mList.get(position % mList.size());
		SolroNixUtil.showImgByLoader(mInfo.getStrPicture(), mView.imgView);

		mView.imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("bm","mInfo.getContent(): "+mList.get(position % mList.size()).getContent());
				// The entry is looked up again at click time from the captured position; an empty
				// content string opens no details screen.
				if(!mList.get(position % mList.size()).getContent().equals("")){
					Intent in = new Intent(mContext, ActRemindDetailsActivity.class);
					in.putExtra("activity_details",
							mList.get(position % mList.size()).getContent());
					mContext.startActivity(in);
				}

			}
		});


		return convertView;
	}
	class HandlerView {
		ImageView imgView;
	}
}
