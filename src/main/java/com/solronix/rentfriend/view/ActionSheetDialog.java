/*
 * Builds a bottom-anchored Dialog holding a column of TextView choices above a cancel row.
 * builder() must run before setCancelable, setCanceledOnTouchOutside, addSheetItem taps or show,
 * since it creates dialog and lLayout_content. addSheetItem only records items in the list; show
 * then gives each item a background by position, adds it to the layout and displays the dialog. A
 * tap on an item calls its listener with the item's position and dismisses the sheet.
 */
package com.solronix.rentfriend.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that slides up from the bottom of the screen, with a cancel row under them.
 * Built in a chain: new ActionSheetDialog(context).builder().addSheetItem(...).show().
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * The only color; its resource id is resolved to a color when an item is built.
		 */
		Blue(R.color.actionsheet_blue);

		private final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}

	public interface OnSheetItemClickListener {
		/** which: the item's place in the sheet, from 1. */
		public void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Items wait here until show adds them, and their order here sets each item's which value.
	 */
	private final List<TextView> items = new ArrayList<TextView>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// A minimum width equal to the screen width makes the sheet span the whole bottom edge.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel dismisses without calling any item listener.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// LEFT|BOTTOM puts the window at the bottom, and the full-width minimum keeps it from
		// sitting off to the left.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Fixed when the item is added: the third item added gets 3. It is final so each click
		// listener reports its own place.
		final int which = items.size() + 1;
		TextView item = new TextView(context);
		item.setText(strItem);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(context.getResources().getColor(color.colorRes));
		// 45dp converted to pixels and truncated: density 3 gives 135px, and density 2.625 gives
		// 118px.
		int height = (int) (45 * context.getResources().getDisplayMetrics().density);
		item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss and is called without a check, so it must
				// be non-null.
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		items.add(item);
		return this;
	}

	/** Lays the items out, the first and last with the sheet's rounded ends, and shows the sheet. */
	public void show() {
		for (int i = 0; i < items.size(); i++) {
			TextView item = items.get(i);
			// A lone item gets a shape rounded at both ends; otherwise the first item gets the top
			// shape, the last gets the bottom shape and the rest get the middle shape. With three
			// items: top, middle, bottom.
			if (items.size() == 1) {
				item.setBackgroundResource(R.drawable.actionsheet_single_selector);
			} else if (i == 0) {
				item.setBackgroundResource(R.drawable.actionsheet_top_selector);
			} else if (i == items.size() - 1) {
				item.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			} else {
				item.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			}
			// show adds the views on every call, so it should be called only once per builder.
			lLayout_content.addView(item);
		}
		dialog.show();
	}
}
