/*
 * Adds to a list a header that grows as the user pulls down at the top, and a footer whose bottom
 * margin grows as they pull up at the end. onTouchEvent turns each vertical move, divided by 1.8,
 * into header height or footer margin. On release it decides whether to start a refresh or a load,
 * and mScroller animates the height or margin back, stepped in computeScroll. mRefreshing and
 * mLoading stay set until the owner calls stopRefresh or stopLoadMore, and they block a second
 * request meanwhile.
 */
package com.solronix.rentfriend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorrivik.rentfriendteam.R;

/**
 * A ListView with pull-to-refresh and load-more. The refresh header is the list's first header view
 * (position 0), and the load-more footer is its last footer view.
 */
public class XListView extends ListView {

	/** Receives the pulls that the user lets go of past the header or footer. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * A finger move of 90px changes the header height or footer margin by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	private final Scroller mScroller;
	/**
	 * Tells computeScroll which of the two the shared scroller is animating; starting one
	 * animation replaces the other.
	 */
	private boolean mScrollBackHeader;
	/**
	 * -1 marks no tracked touch, so the first move after a release, or after a down this view
	 * never saw, measures from itself.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private final LinearLayout mHeaderView;
	/** Its height is the header's visible height: ListView measures a header whose own height is 0 at full size. */
	private final View mHeaderContent;
	private final int mHeaderHeight;
	private final ImageView mHeaderArrow;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private boolean mRefreshing;

	private final LinearLayout mFooterView;
	private final View mFooterContent;
	private final int mPullLoadDelta;
	private final ProgressBar mFooterProgress;
	private final TextView mFooterHint;
	private boolean mPullLoad;
	private boolean mLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		// The layout height becomes both the pull threshold and the resting height while
		// refreshing; the header is then collapsed to 0.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		mHeaderContent.getLayoutParams().height = 0;
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Added as not selectable, so the header takes no item clicks.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// 50dp in pixels: the footer margin past which a release loads more.
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
		addFooterView(mFooterView, null, false);
	}

	public View getmFooterView() {
		return mFooterView;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** Shows the load-more footer; a tap on it, or a pull up past it, asks the listener for more. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			// Clears the flag before resetHeaderHeight, so the header animates back to 0 instead
			// of staying at full height.
			mRefreshing = false;
			setHeaderState(false);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			setFooterLoading(false);
		}
	}

	private void startLoadMore() {
		// A tap or pull during a load, or with load-more off, does nothing.
		if (mPullLoad && !mLoading) {
			mLoading = true;
			setFooterLoading(true);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
		// Puts back the normal hint, which a pull may have switched to its ready form.
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** ready: the header is pulled far enough that letting go refreshes. */
	private void setHeaderState(boolean ready) {
		mHeaderArrow.setVisibility(mRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Never below 0, so pushing up past a collapsed header keeps it hidden.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(0, margin);
		mFooterContent.requestLayout();
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// While refreshing and pulled no further than full height, the header stays where it is.
		if (mRefreshing && height <= mHeaderHeight) {
			return;
		}
		int finalHeight = mRefreshing ? mHeaderHeight : 0;
		mScrollBackHeader = true;
		// Released at 150 while refreshing with a height of 60, it animates from 150 to 60; when
		// not refreshing, from 150 to 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBackHeader = false;
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizes the header when the top row shows and either the pull is downward or the
			// header is already open, so an upward move shrinks it.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight((int) (deltaY / OFFSET_RADIO) + getHeaderVisibleHeight());
				if (!mRefreshing) {
					setHeaderState(getHeaderVisibleHeight() > mHeaderHeight);
				}
				// Keeps the list pinned to the top while the header changes height.
				setSelection(0);
			} else if (mPullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// Upward moves are negative, so subtracting them grows the margin.
				setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RADIO));
				mFooterHint.setText(getFooterBottomMargin() > mPullLoadDelta ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				// Only a release past full height starts a refresh; a shorter pull just collapses
				// the header.
				if (!mRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mRefreshing = true;
					setHeaderState(false);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getFooterBottomMargin() > 0) {
				if (getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		// The list still gets every event, so it scrolls and clicks as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				// The scroller runs on y alone; its current y is this frame's height or margin,
				// and postInvalidate brings the next call.
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
