/*
 * EditText that draws a thin black stroke along its bottom edge after normal drawing, giving an
 * underline.
 */
package com.solronix.rentfriend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
	}

	private Paint mPaint = new Paint();

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 在底部画一条下划线
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				mPaint);
	}

}
