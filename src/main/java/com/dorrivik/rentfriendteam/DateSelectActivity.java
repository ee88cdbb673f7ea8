/*
 * Shows two month calendars, this month and the next, and returns the picked date if it lies 0 to
 * 30 days from today. After each calendar the loop moves month to the first of the following
 * month. So the first view gets today and the second the first day of next month.
 */
package com.dorrivik.rentfriendteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solronix.rentfriend.adapter.DateCalendarAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择租聘日期：本月和下月的日历，可选今天起30天内的日期；结果码301带回Year、Month、Day
 */
public class DateSelectActivity extends TextTitleActivity implements DateCalendarAdapter.OnDaySelectListener {

	private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dateselect);
		findViewById(this);
		setCenterTxt("选择日期");
		setLeftListener();
		LinearLayout llDate = (LinearLayout) findViewById(R.id.ll_date);
		Calendar month = Calendar.getInstance();
		for (int i = 0; i < 2; i++) {
			DateCalendarAdapter calendar = new DateCalendarAdapter(this);
			calendar.setOnDaySelectListener(this);
			calendar.setTheDay(month.getTime());
			llDate.addView(calendar);
			month.set(Calendar.DATE, 1);
			month.add(Calendar.MONTH, 1);
		}
	}

	@Override
	public void onDaySelectListener(View v, String day, String month, String year) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Both dates pass through the same "yyyy-MM-dd" format, so both are midnights and the
			// difference counts whole days. Today gives 0, and a date 31 days ahead gives 31 and
			// is ignored.
			long days = (format.parse(day).getTime() - format.parse(format.format(new Date())).getTime()) / MILLIS_PER_DAY;
			if (days < 0 || days > 30) {
				return;
			}
		} catch (ParseException e) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("Year", year);
		data.putExtra("Month", month);
		// The day string is "yyyy-MM-dd" with the day from index 8. Parsing drops a leading zero,
		// so a day part "05" is returned as "5".
		data.putExtra("Day", String.valueOf(Integer.parseInt(day.substring(8))));
		setResult(301, data);
		finish();
	}
}
