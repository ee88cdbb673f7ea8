/*
 * Reuses SelectTimeAdapter's list with the weekday row layout instead of the time-slot row.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;

import com.dorrivik.rentfriendteam.R;

import java.util.List;

/**
 * 选择周几对话框的列表（周一……周日）
 */
public class WeekAdapter extends SelectTimeAdapter {

	public WeekAdapter(Context context, List<String> list) {
		super(context, list, R.layout.dialog_week_listitem);
	}
}
