/*
 * Fills a dialog list with option strings. A tap closes the dialog and writes the chosen string
 * into one of RentHeActivity's text fields: tag 1 goes to the activity content, tag 2 to the hire
 * days and tag 3 to the hire time. Rows reuse a ViewHolder stored in the view's tag. Only tag 1
 * styles the rows, greying the first item and the skill item and showing a check icon on the rest.
 */
package com.solronix.rentfriend.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.RentHeActivity;

import java.util.ArrayList;

/**
 * 类名称:  RentHeTypeSelectAdapter
 */

public class RentHeTypeSelectAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mTypeList;
	private Dialog mDialog;
	/**
	 * Picks both the row styling and the target field; any other value leaves rows unstyled and a
	 * tap only closes the dialog.
	 */
	private int tag = 0;

	public RentHeTypeSelectAdapter(Context mContext, ArrayList<String> mTypeList,Dialog mDialog,int tag) {
		this.mContext = mContext;
		this.mTypeList = mTypeList;
		this.mDialog = mDialog;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return mTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_hire_duration, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCarType = (TextView) convertView
					.findViewById(R.id.tv_time_item_hire_duration);
			viewHolder.ivSel = (ImageView) convertView
					.findViewById(R.id.iv_hook_item_hire_duration);
			// Storing the holder in the tag lets recycled rows skip findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvCarType.setText(mTypeList.get(position));
		
		if(tag == 1){ // 第一项和技能类项为灰色可点击，其余项显示勾选
			// Position 0, or text equal to the class_skill string, gets the grey style. Both
			// branches set background, icon visibility and clickability, so a recycled row never
			// keeps the previous row's look.
			if(position==0 || mContext.getResources().getString(R.string.class_skill).equals(mTypeList.get(position).toString())){
				viewHolder.tvCarType.setBackgroundColor(mContext.getResources().getColor(R.color.app_gray_white));
				viewHolder.ivSel.setVisibility(View.GONE);
				viewHolder.tvCarType.setClickable(true);
			}else{
				viewHolder.tvCarType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewHolder.tvCarType.setClickable(false);
				viewHolder.ivSel.setVisibility(View.VISIBLE);
			}
		}

		// 功能：点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the text is written, and the static RentHeActivity
				// getters must return that screen's current views.
				mDialog.dismiss();
				if (tag == 1) {
					RentHeActivity.getEt_activity_content().setText(mTypeList.get(position));
				}else if(tag == 2){
					RentHeActivity.getEt_hire_time_day().setText(mTypeList.get(position));
				}else if (tag == 3 ){
					RentHeActivity.getEt_hire_time().setText(mTypeList.get(position));
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvCarType;
		ImageView ivSel;
	}

}
