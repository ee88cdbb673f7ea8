package com.solronix.rentfriend.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 技能标签适配器: the skills a profile offers, shown as tags.
 */
public class TalentSkillAdapter extends BiaoQianAdapter {

	/**
	 * Adds nothing to BiaoQianAdapter; all three arguments pass through unchanged.
	 */
	public TalentSkillAdapter(Context context, List<Map<String, Object>> data, int sex) {
		super(context, data, sex);
	}
}
