package com.solronix.rentfriend.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.dorrivik.rentfriendteam.R;

/**
 * An hour:minute picker: two wheels, hours 00-23 and minutes 00-59. The selection reads as "HH:mm"
 * and follows the wheels as they turn.
 */
public class DatePickerSlider {

	private final Context mContext;
	private int mTime;
	private int mMin;
	private String mSelectDate;
	private NumberPicker mHourPicker;
	private NumberPicker mMinPicker;

	public DatePickerSlider(Context context) {
		mContext = context;
	}

	/** The hour (0-23) the hour wheel starts at. */
	public void setmTime(int time) {
		mTime = time;
	}

	public void setmMin(int min) {
		mMin = min;
	}

	public void setmSelectDate(String selectDate) {
		mSelectDate = selectDate;
	}

	public String getmSelectDate() {
		return mSelectDate;
	}

	/** The wheels, set to the hour and minute given, ready to be added to a dialog. */
	public View getDataPick() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.wheel_date_picker, null);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The selection is set only when a wheel turns, and both wheels are read each
				// time, so turning one keeps the other's value. Until a wheel turns,
				// getmSelectDate returns whatever setmSelectDate last stored, which may be null.
				mSelectDate = String.format("%02d:%02d", mHourPicker.getValue(), mMinPicker.getValue());
			}
		};
		mHourPicker = setUp((NumberPicker) view.findViewById(R.id.time), 23, mTime, listener);
		mMinPicker = setUp((NumberPicker) view.findViewById(R.id.min), 59, mMin, listener);
		return view;
	}

	private static NumberPicker setUp(NumberPicker picker, int max, int value, NumberPicker.OnValueChangeListener listener) {
		// One label per value from 0 to max. For example, max 59 gives "00" to "59".
		String[] values = new String[max + 1];
		for (int i = 0; i <= max; i++) {
			values[i] = String.format("%02d", i);
		}
		// The range is set before the labels, because NumberPicker rejects a label array shorter
		// than max - min + 1.
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setDisplayedValues(values);
		picker.setValue(value);
		picker.setOnValueChangedListener(listener);
		return picker;
	}
}
