package com.solronix.rentfriend.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 活动标签适配器: the activities a profile offers, shown as tags.
 */
public class UserInfoPlayAdapter extends BiaoQianAdapter {

	/**
	 * Adds nothing to BiaoQianAdapter; all three arguments pass through unchanged.
	 */
	public UserInfoPlayAdapter(Context context, List<Map<String, Object>> data, int sex) {
		super(context, data, sex);
	}
}
