/*
 * A list adapter whose rows each show a weekday text and a time-of-day text, read from per-row
 * maps under keys built from the row index. Tapping either text opens an AlertDialog listing fixed
 * choices: seven weekdays or five day periods. Picking a choice updates the text and passes it,
 * with the row index, to the matching listener given to the constructor. The dialogs, their lists
 * and their adapters are held in fields and rebuilt on each tap, so only the latest dialog of each
 * kind is referenced.
 */
package com.solronix.rentfriend.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.RentalOwnActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddTimeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The map at index i must hold non-null values under "week"+i and "time"+i, since getView
	 * calls toString on both.
	 */
	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;
	private Dialog mDialog;
	private Dialog mDialogAdd;
	private List<String> mListWeek;
	private WeekAdapter wAdapter;
	private SelectTimeAdapter sAdapter;
	
	private String strWeek;
	private String strAddTime;
	
	private List<String> mListAdd;
	/**
	 * Both listeners are called from dialog clicks without null checks, so they must be non-null
	 * before a choice is made.
	 */
	private RentalOwnActivity.setOnSelectWeekListener onSelectWeekListener;
	private RentalOwnActivity.setOnSelectTimeListener onSelectTimeListener;
	
	public AddTimeAdapter(Context context,List<Map<String, Object>> list,
			RentalOwnActivity.setOnSelectWeekListener onSetOnSelectWeek,RentalOwnActivity.setOnSelectTimeListener onSetOnSelectTime) {	
		mContext = context;
		mList = list;
		onSelectWeekListener = onSetOnSelectWeek;
		onSelectTimeListener = onSetOnSelectTime;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.add_time_listitem, null);
		}
		// ==========初始化控件===============================================
		final TextView tvWeekTime = (TextView) convertView
				.findViewById(R.id.tv_week_time);
		final TextView tvAddTime = (TextView) convertView
				.findViewById(R.id.tv_add_time);
		// Keys include the row index: row 2 reads "week2" and "time2" from mList.get(2). A missing
		// key ends in a NullPointerException, and the StringBuilder only copies the trimmed text.
		tvWeekTime.setText(new StringBuilder(mList.get(position).get("week"+position).toString().trim()).toString());
		tvAddTime.setText(new StringBuilder(mList.get(position).get("time"+position).toString().trim()).toString());
		// ===============添加事件==========================================
		tvWeekTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ==========弹出选择周一......周日对话框===========================
				mDialog = new AlertDialog.Builder(mContext).create();
				mDialog.show();
				mDialog.setContentView(R.layout.dialog_week_tiem);
				// The list view is looked up in the dialog only after dialog_week_tiem is set as
				// its content, because it lives in that layout.
				ListView lvWeekTime = (ListView) mDialog
						.findViewById(R.id.lv_week_time);
				mListWeek = getWeekData();
				wAdapter = new WeekAdapter(mContext, mListWeek);
				lvWeekTime.setAdapter(wAdapter);
				wAdapter.notifyDataSetChanged();
				lvWeekTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position2, long id) {
						// 显示选中的星期
						tvWeekTime.setText(mListWeek.get(position2).toString().trim());
						//回调接口方法，在RentalOwnActivity中传递值
						onSelectWeekListener.OnSelectTimeListener(tvWeekTime.getText().toString().trim(), position);
						mDialog.dismiss();
					}
				});
			}
		});
		// ==========选择时间========================================================
		tvAddTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ==========弹出选择时间对话框===========================
				mDialogAdd = new AlertDialog.Builder(mContext).create();
				mDialogAdd.show();
				mDialogAdd.setContentView(R.layout.dialog_add_tiem);
				ListView lvAddTime = (ListView) mDialogAdd
						.findViewById(R.id.lv_add_time);
				mListAdd = getAddData();
				sAdapter = new SelectTimeAdapter(mContext, mListAdd);
				lvAddTime.setAdapter(sAdapter);
				sAdapter.notifyDataSetChanged();
				lvAddTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position2, long id) {
						// 显示选中的时间
						tvAddTime.setText(mListAdd.get(position2).toString().trim());
						//回调接口方法，在RentalOwnActivity中传递值
						onSelectTimeListener.OnSelectTimeListener(tvAddTime.getText().toString().trim(), position);
						mDialogAdd.dismiss();
					}
				});
			}
		});
		return convertView;
	}
	
	/**
	 * 实例化星期数据
	 * @return
	 */
	private List<String> getWeekData(){
		// Builds a fresh list on each call, and dialog row i shows element i.
		mListWeek = new ArrayList<String>();
		mListWeek.add("周一");
		mListWeek.add("周二");
		mListWeek.add("周三");
		mListWeek.add("周四");
		mListWeek.add("周五");
		mListWeek.add("周六");
		mListWeek.add("周日");
		return mListWeek;
	}
	
	/**
	 * 实例化添加时间
	 * @return
	 */
	private List<String> getAddData(){
		// Five fixed choices; the item text, not its index, is what reaches onSelectTimeListener.
		mListAdd = new ArrayList<String>();
		mListAdd.add("早上");
		mListAdd.add("上午");
		mListAdd.add("下午");
		mListAdd.add("晚上");
		mListAdd.add("随意");
		return mListAdd;
	}
}
