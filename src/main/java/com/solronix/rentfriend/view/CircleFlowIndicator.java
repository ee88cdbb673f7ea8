/*
 * A View that sizes itself to mCount dots and redraws when the ViewFlow calls onSwitched or
 * onScrolled. Both callbacks feed showPage, which reads the dot count from the flow's side buffer,
 * requests layout if the count changed, maps the position to a dot with modulo and restarts the
 * fade timer. setViewFlow must come before any of these callbacks, since they read mViewFlow.
 * onMeasure and onDraw use only mCount, mActive and the radius and spacing fixed at construction.
 */
package com.solronix.rentfriend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrivik.rentfriendteam.R;

/**
 * Draws one dot per real page of a ViewFlow (its side buffer) and marks the page that shows. With
 * fadeOut set, it fades that many ms after the flow last moved.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * A type of 1 fills the circle; any other value draws only its outline.
	 */
	private static final int STYLE_FILL = 1;

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mActiveRadius;
	private final float mCircleSeparation;
	private final boolean mCentered;
	private final int mFadeOut;
	private ViewFlow mViewFlow;
	private int mCount;
	private int mActive;

	/**
	 * Fades the view to fully transparent; showPage cancels the fade and restores alpha 1 on each
	 * move.
	 */
	private final Runnable mFadeTask = new Runnable() {
		@Override
		public void run() {
			animate().alpha(0f);
		}
	};

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// The radius defaults to 4dp, the active radius to the radius, and the spacing to twice
		// the active radius plus the radius. At density 2 that gives 8px, 8px and 24px.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * mActiveRadius + mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mFadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		setStyle(mPaintActive, a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL),
				a.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE));
		// Inactive dots default to type 0, an outline, in semi-transparent white, while active
		// dots default to a filled white circle.
		setStyle(mPaintInactive, a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0),
				a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF));
		a.recycle();
	}

	private static void setStyle(Paint paint, int type, int color) {
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setColor(color);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
	}

	@Override
	public void onSwitched(View view, int position) {
		showPage(position);
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		int width = mViewFlow.getWidth();
		if (width > 0) {
			// Adding half a width rounds to the nearest page. With width 1000, h=1499 gives
			// 1999/1000=1 and h=1500 gives 2000/1000=2. A zero width is skipped so there is no
			// division by zero.
			showPage((h + width / 2) / width);
		}
	}

	private void showPage(int page) {
		// A negative side buffer counts as 0 dots.
		int count = Math.max(0, mViewFlow.getmSideBuffer());
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		// Modulo wraps positions past the count, so with 3 dots position 4 marks dot 1. A zero
		// count skips the modulo, which would divide by zero.
		mActive = count == 0 ? 0 : page % count;
		invalidate();
		if (mFadeOut > 0) {
			// Cancels the running fade, makes the view opaque, drops the pending task and
			// schedules a new one, so only the latest move's timer can fire.
			animate().cancel();
			setAlpha(1f);
			removeCallbacks(mFadeTask);
			postDelayed(mFadeTask, mFadeOut);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding, one active diameter, one spacing per extra dot and 1 pixel for rounding. With 3
		// dots, radius 8, spacing 24 and no padding: 16+48+1=65.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * mActiveRadius
				+ Math.max(0, mCount - 1) * mCircleSeparation + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mActiveRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft() + mActiveRadius;
		if (mCentered) {
			// Centered mode ignores left padding and puts the first dot's centre at (width -
			// span)/2; a width of 65 with 3 dots at spacing 24 gives 8.5.
			left = (getWidth() - (mCount - 1) * mCircleSeparation) / 2;
		}
		float y = getPaddingTop() + mActiveRadius;
		for (int i = 0; i < mCount; i++) {
			// Inactive dots are drawn first, then the active dot on top at mActive's place, so it
			// covers the inactive dot beneath it.
			canvas.drawCircle(left + i * mCircleSeparation, y, mRadius, mPaintInactive);
		}
		if (mCount > 0) {
			canvas.drawCircle(left + mActive * mCircleSeparation, y, mActiveRadius, mPaintActive);
		}
	}
}
