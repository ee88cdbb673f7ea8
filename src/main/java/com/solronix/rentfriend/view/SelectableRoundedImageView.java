/*
 * Clips the image to a path rebuilt on every draw from the view's size, then strokes that same
 * path as the border. The path is either an oval or a rectangle with its own radius at each
 * corner. The constructor reads the radii, the oval flag and the border paint from XML attributes
 * once. onDraw fills the Path and RectF fields it reuses, so no objects are made per frame.
 */
package com.solronix.rentfriend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorrivik.rentfriendteam.R;

/**
 * An ImageView drawn with its own radius at each corner (or as an oval), and an optional border.
 * Its scale type is the ImageView's android:scaleType.
 */
public class SelectableRoundedImageView extends ImageView {

	private final float[] mRadii = new float[8];
	private final boolean mOval;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
		int[] corners = { R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius,
				R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius };
		for (int i = 0; i < corners.length; i++) {
			// Path.addRoundRect takes eight values, an x and a y radius for each corner, clockwise
			// from top-left, so each corner's single dimension fills both slots; a left-top radius
			// of 8px sets indices 0 and 1.
			mRadii[2 * i] = mRadii[2 * i + 1] = a.getDimension(corners[i], 0);
		}
		mOval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0));
		mBorderPaint.setColor(a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, Color.BLACK));
		a.recycle();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Canvas.clipPath needs a software layer before API 18.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke width keeps the whole border inside the view: a 4px border
		// is centred on a path 2px in from each edge.
		float inset = mBorderPaint.getStrokeWidth() / 2;
		mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		mPath.reset();
		if (mOval) {
			mPath.addOval(mRect, Path.Direction.CW);
		} else {
			mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		// A zero border width, the default, draws no border.
		if (inset > 0) {
			canvas.drawPath(mPath, mBorderPaint);
		}
	}
}
