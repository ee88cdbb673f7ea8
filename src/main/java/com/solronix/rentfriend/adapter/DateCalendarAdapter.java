/*
 * Draws one month as a LinearLayout holding a seven-column day grid that starts on Sunday, marking
 * today, a check-in day and a check-out day, and greying days before today or more than 30 days
 * after it. Callers set the in and out days and then call setTheDay, which builds the grid list,
 * inflates the layout and installs the grid adapter. inday and outday are copied into that adapter
 * at that moment, so later setter calls do not change an existing grid. Tapping a day cell reports
 * its date through OnDaySelectListener. The context, today's string and the last check-in and
 * check-out cells are static, so every instance shares them.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.rentfriend.view.MyGridView;
import com.dorrivik.rentfriendteam.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历界面
 */
public class DateCalendarAdapter extends LinearLayout {
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
	private List<String> gvList;
	/**
	 * Computed once when the class loads, so "today" stays fixed for the life of the process.
	 */
	private static String nowday = new SimpleDateFormat("yyyy-MM-dd")
			.format(new Date()); // 当前年月日
	private Date theInDay;
	private static SimpleDateFormat dateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Static, so the context of the most recently built calendar is the one every grid adapter
	 * uses to inflate cells.
	 */
	private static Context context;
	static long millisPerDay = 24 * 60 * 60 * 1000; // 一天的毫秒数

	/**
	 * Set while cells are drawn: the unpadded day number and the cell view of the last check-in
	 * and check-out cells rendered.
	 */
	public static String positionIn;
	public static String positionOut;

	public static View viewIn;
	public static View viewOut;

	private String Tag;
	private String inday = "";
	private String outday = "";

	/**
	 * Must come after setInDay and setOutDay, because init reads those values only once.
	 */
	public void setTheDay(Date in) {
		this.theInDay = in;
		init();
	}

	public void setInDay(String in) {
		inday = in;
	}

	public void setOutDay(String out) {
		outday = out;
	}

	public DateCalendarAdapter(Context cx) {
		super(cx);
		context = cx;
	}

	public DateCalendarAdapter(Context cx, AttributeSet attrs) {
		super(cx, attrs);
		context = cx;
	}

	// 初始化
	private void init() {
		this.gvList = new ArrayList<String>();
		final Calendar cal = Calendar.getInstance();
		cal.setTime(theInDay);
		// Moving to the first of the month makes DAY_OF_WEEK give the weekday the month starts on.
		cal.set(Calendar.DATE, 1);
		int tempSum = countNeedHowMuchEmpety(cal);
		int dayNumInMonth = getDayNumInMonth(cal);
		// Year plus zero-padded month, such as "YYYY-03", so that cell dates can be joined into
		// yyyy-MM-dd form.
		String YM = cal.get(Calendar.YEAR) + "-" + getMonth(cal.get(Calendar.MONTH) + 1);
		setGvListData(tempSum, dayNumInMonth, YM);
		View view = LayoutInflater.from(context).inflate(
				R.layout.date_comm_calendar, this, true);

		// 年
		TextView tv_year = (TextView) view.findViewById(R.id.tv_year);
		// getYear() plus 1900 is the current year, so the year label is shown only for months in a
		// later year.
		if (cal.get(Calendar.YEAR) > (new Date()).getYear() + 1900) {
			tv_year.setVisibility(View.VISIBLE);
			tv_year.setText(cal.get(Calendar.YEAR) + "年");
		}
		// 月
		TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_month.setText(String.valueOf((theInDay.getMonth() + 1)));
		// 日
		MyGridView gv = (MyGridView) view.findViewById(R.id.gv_calendar);
		calendarGridViewAdapter gridViewAdapter = new calendarGridViewAdapter(
				gvList, inday, outday);

		gv.setAdapter(gridViewAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					final int position, long arg3) {
				// Each item is "YM,day"; blank leading cells are " , ", whose split gives " " as
				// the day, and taps on them are ignored.
				String[] date = ((String) adapter.getAdapter()
						.getItem(position)).split(",");

				String day = date[1];

				if (!" ".equals(day)) {
					// Pads the day to two digits so choiceDay is yyyy-MM-dd; day "7" in "YYYY-03"
					// gives "YYYY-03-07". The month argument stays unpadded.
					if (Integer.parseInt(day) < 10) {
						day = "0" + date[1];
					}
				} else {
					return;
				}
				String month = String.valueOf((theInDay.getMonth() + 1));
				String choiceDay = (date[0] + "-" + day);
				// callBack is read at tap time, so the listener may be set after setTheDay.
				if (callBack != null) {
					callBack.onDaySelectListener(view, choiceDay, month,
							String.valueOf(cal.get(Calendar.YEAR)));
				}
			}
		});

	}

	// 设置gv的集合数据
	// tempSum表示空白数据,dayNumInMonth表示本月有多少天,YM表示年份年月
	private void setGvListData(int tempSum, int dayNumInMonth, String YM) {
		gvList.clear();

		// Blank cells come first: a month whose first day is a Wednesday gets three, so day 1
		// lands in the fourth column.
		for (int i = 0; i < tempSum; i++) {
			gvList.add(" , ");
		}
		for (int j = 1; j <= dayNumInMonth; j++) {
			gvList.add(YM + "," + String.valueOf(j));
		}
	}

	// 获得月份
	private String getMonth(int month) {
		String mon = "";
		if (month < 10) {
			mon = "0" + month;
		} else {
			mon = "" + month;
		}
		return mon;
	}

	// 计算本月有多少天
	private int getDayNumInMonth(Calendar c) {
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// 计算本月应该空出几个格子
	private int countNeedHowMuchEmpety(Calendar c) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
		// number of blanks in a Sunday-first grid.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	static class calendarGridViewAdapter extends BaseAdapter {
		List<String> gvList;
		String inday;
		String outday;

		public calendarGridViewAdapter(List<String> gvList, String in, String out) {
			// Keeps a reference to the caller's list rather than a copy.
			this.gvList = gvList;
			inday = in;
			outday = out;
		}

		public int getCount() {
			return gvList.size();
		}

		public String getItem(int position) {
			return gvList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GrideViewHolder holder;
			String[] date; // 0 年月 1日
			if (convertView == null) {
				holder = new GrideViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.date_calendar_gridview_item, null);
				holder.tvCalendarDay = (TextView) convertView
						.findViewById(R.id.tv_calendar_day);
				convertView.setTag(holder);
			} else {
				holder = (GrideViewHolder) convertView.getTag();
			}
			date = getItem(position).split(",");
			holder.tvCalendarDay.setText(date[1]);
			// Resets the background because cells are recycled and may carry a previous highlight.
			convertView.setBackgroundColor(Color.TRANSPARENT);
			// 周六周日
			if ((position + 1) % 7 == 0 || position % 7 == 0) {
				holder.tvCalendarDay.setTextColor(Color.parseColor("#FF6600"));

			}
			if (!date[1].equals(" ")) { // 当前月信息显示
				String day = date[1];
				if (Integer.parseInt(date[1]) < 10) {
					day = "0" + date[1];
				} // 用来标记日期的字体颜色
				// 如果时间当前日期的话
				if ((date[0] + "-" + day).equals(nowday)) {

					holder.tvCalendarDay.setTextColor(Color.parseColor("#999999"));
					holder.tvCalendarDay.setTextSize(15);
					holder.tvCalendarDay.setText(day); // 今天
				}

				// 入住日期
				if (!"".equals(inday)
						&& (date[0] + "-" + day).equals(inday)) {
					convertView
							.setBackgroundColor(Color.parseColor("#33B5E5"));
					holder.tvCalendarDay.setTextColor(Color.WHITE);
					holder.tvCalendarDay.setText(date[1]);
					viewIn = convertView;
					positionIn = date[1];
				}
				//退房日期
				if (!"".equals(outday)
						&& (date[0] + "-" + day).equals(outday)) {
					convertView
							.setBackgroundColor(Color.parseColor("#33B5E5"));
					holder.tvCalendarDay.setTextColor(Color.WHITE);
					holder.tvCalendarDay.setText(date[1]);
					viewOut = convertView;
					positionOut = date[1];
				}

				// Runs last, so its colour replaces earlier ones: days before today are grey and
				// others black, and days more than 30 days after today turn grey again. For today
				// plus 30 days, (30 × millisPerDay) / millisPerDay is 30, which is not above 30,
				// so it stays black; today plus 31 turns grey.
				try {
					if (dateFormat2.parse(
							date[0] + "-" + day).getTime() < dateFormat2.parse(
							nowday).getTime()) {
						holder.tvCalendarDay.setTextColor(Color
								.parseColor("#999999"));
					} else {
						holder.tvCalendarDay.setTextColor(Color
								.parseColor("#000000"));
					}
					
					if ((dateFormat2.parse(
							date[0] + "-" + day).getTime() - dateFormat2
							.parse(nowday).getTime())
							/ millisPerDay > 30) {
						holder.tvCalendarDay.setTextColor(Color
								.parseColor("#999999"));
					}
				} catch (ParseException e) {
					// A parse failure leaves the colours set earlier in this method.
					e.printStackTrace();
				}

			}
			return convertView;
		}
	}

	/**
	 * Caches the day TextView in the cell's tag so recycled cells skip findViewById.
	 */
	static class GrideViewHolder {

		TextView tvCalendarDay;

	}

	private OnDaySelectListener callBack;

	public void setOnDaySelectListener(OnDaySelectListener c) {
		this.callBack = c;
	}

	public interface OnDaySelectListener {
		public void onDaySelectListener(View v, String day, String month,
				String year);
	}

}
