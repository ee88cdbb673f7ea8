package com.solronix.rentfriend.adapter;

import android.content.Context;

import java.util.List;

/**
 * 出租时间适配器: the free-time list of a profile, one slot a row.
 */
public class UserRentalTimeAdapter extends FreeTimeAdapter {

	/**
	 * Same rows as FreeTimeAdapter; the context and list pass through unchanged.
	 */
	public UserRentalTimeAdapter(Context context, List<String> data) {
		super(context, data);
	}
}
