/*
 * Shows one editable row per talent map, with the talent name and hourly and daily price fields,
 * and keeps the maps and a RentalOwnActivity listener in step as the user types. Each new row's
 * ViewHolder adds one text watcher per field. getView re-tags the fields with the current position
 * so the watchers write into the right map. Each edit reports the title, a type code (1 hourly, 2
 * daily) and the new text to the listener, then stores the text under "etHourly" or "etDailyWage".
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.RentalOwnActivity;

import java.util.List;
import java.util.Map;

public class DynamicTalentAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;
	private RentalOwnActivity.setOnTalentListener onTalentListener;

	
	public DynamicTalentAdapter(Context context,List<Map<String, Object>> list,
			RentalOwnActivity.setOnTalentListener onTalentListener) {
		mContext = context;	
		mList =  list;
		this.onTalentListener = onTalentListener;
		mInflater = (LayoutInflater) mContext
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dynamic_talent_item, null);
			viewHolder = new ViewHolder(convertView,position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled view's watchers were made for an earlier position. Re-tagging before the
			// setText calls below points their writes at this row.
			viewHolder.etDailyWage.setTag(position);
			viewHolder.etHourly.setTag(position);
		}
		if (mList!=null) {
			viewHolder.tvTalentTitle.setText(mList.get(position).get("name").toString());
			// setText fires both watchers. Binding a row therefore reports its stored values to
			// the listener and writes them back into the same map, which the fresh tags make
			// correct.
			viewHolder.etHourly.setText(mList.get(position).get("etHourly").toString()+"");
			viewHolder.etDailyWage.setText(mList.get(position).get("etDailyWage").toString()+"");
		}

		return convertView;
	}

	class ViewHolder {
		EditText etHourly,etDailyWage;
		TextView tvTalentTitle;

		public ViewHolder(View convertView,int position){
			etHourly = (EditText) convertView.findViewById(R.id.et_hourly);
			tvTalentTitle = (TextView) convertView.findViewById(R.id.tv_talent_title);
			etDailyWage = (EditText) convertView.findViewById(R.id.et_daily_wage);
			// The position is stored as an Integer tag, and the watcher reads it back by parsing
			// its string form.
			etDailyWage.setTag(position);
			etHourly.setTag(position);
			etDailyWage.addTextChangedListener(new MyTextWather(this,2));
			etHourly.addTextChangedListener(new MyTextWather(this,1));
		}
	}
	/**
	 * Both fields share this class. type 1 maps to etHourly and any other type to etDailyWage.
	 */
	class MyTextWather implements TextWatcher{
			int type;
		ViewHolder viewHolder;
		public MyTextWather(ViewHolder viewHolder,int type){
			this.type = type;
			this.viewHolder = viewHolder;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (type==1) {
				// The listener is told first, then the map for the field's tagged position is
				// updated.
				onTalentListener.OnTalentListener(viewHolder.tvTalentTitle.getText().toString(), 1, s.toString());
				mList.get(Integer.parseInt(viewHolder.etHourly.getTag() + "")).put("etHourly", s.toString());
			}else{
				onTalentListener.OnTalentListener(viewHolder.tvTalentTitle.getText().toString(), 2, s.toString());
				mList.get(Integer.parseInt(viewHolder.etDailyWage.getTag() + "")).put("etDailyWage", s.toString());
			}


		}
    };
}
