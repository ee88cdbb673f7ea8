/*
 * Pages horizontally through an adapter by laying the loaded pages side by side and scrolling the
 * view itself by multiples of its width. mLoadedViews holds at most three pages, the selected
 * adapter position and its neighbours, starting at adapter index mFirstLoadedIndex;
 * mCurrentBufferIndex is the selected page's slot in that list. Drags scroll directly, while
 * releases and the auto-flow timer call snapToScreen, which animates through mScroller on a
 * per-frame task. When that animation ends, the adapter index moves by the slots travelled and
 * loadViews rebuilds the window around it. Scroll changes are passed on to the optional
 * FlowIndicator.
 */
package com.solronix.rentfriend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A horizontal pager over an adapter, one screen-wide page at a time, that the user flings and that
 * can advance by itself. It keeps the selected page and its two neighbours loaded, so an adapter with
 * a practically unbounded count loops; the side buffer is the number of real pages behind it, which
 * the flow indicator shows as dots.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told the page and its adapter position each time the flow settles on another page. */
	public interface ViewSwitchListener {
		public void onSwitched(View view, int position);
	}

	/**
	 * Pixels per second, the unit endTouch asks VelocityTracker for; a release faster than this
	 * moves one page whatever the drag distance.
	 */
	private static final int SNAP_VELOCITY = 1000;

	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * Adapter position of the first entry in mLoadedViews; adding a slot index to it gives that
	 * page's adapter position.
	 */
	private int mFirstLoadedIndex;
	private int mCurrentBufferIndex;
	private int mCurrentAdapterIndex;
	/**
	 * The slot the running snap heads for, or -1 when none is pending; mScrollTask turns it into
	 * an adapter move once the scroller finishes.
	 */
	private int mNextScreen = -1;
	/**
	 * Read from the sidebuffer attribute, default 1; inside this class only onScrollChanged uses
	 * it, as a modulus.
	 */
	private int mSideBuffer;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	private boolean mDragging;
	private float mLastMotionX;

	private Adapter mAdapter;
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change drops every loaded page, so the reload that follows gets no
			// convertViews and builds every page anew.
			mLoadedViews.clear();
			removeAllViewsInLayout();
			loadViews();
		}
	};
	private FlowIndicator mIndicator;
	private ListView mListView;

	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private final Runnable mAutoFlowTask = new Runnable() {
		@Override
		public void run() {
			if (!mDragging) {
				// Asks for the slot after the current one; on the last adapter position the clamp
				// in snapToScreen holds it on the last slot, so the flow stays there.
				snapToScreen(mCurrentBufferIndex + 1);
			}
			// Reposts itself so the advance repeats every mTimeSpan until the callback is removed;
			// a drag in progress only skips that tick.
			postDelayed(this, mTimeSpan);
		}
	};
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnFrame(this);
			} else if (mNextScreen != -1) {
				// Moves the adapter position by the slots travelled: a snap from slot 1 to slot 2
				// adds 1, from 1 to 0 subtracts 1. loadViews then recentres the window and resets
				// the scroll to match.
				mCurrentAdapterIndex += mNextScreen - mCurrentBufferIndex;
				mNextScreen = -1;
				loadViews();
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 1);
		a.recycle();
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** The list shown with the banner: a sideways drag on the banner keeps it from taking the touch. */
	public void setmListView(ListView listView) {
		mListView = listView;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		// Sends the current page at once, so the indicator starts in step instead of waiting for
		// the first switch.
		mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	/** The auto-advance period in ms. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps repeated starts from queueing several timers.
		removeCallbacks(mAutoFlowTask);
		postDelayed(mAutoFlowTask, mTimeSpan);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// Starts at position 0 and reloads through the observer, which also drops the old
		// adapter's pages.
		mCurrentAdapterIndex = 0;
		mDataSetObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		// null until a page has loaded, as with no adapter or an empty one.
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		// Cancels a running snap and its pending move, so mScrollTask cannot shift the new
		// position afterwards.
		mScroller.forceFinished(true);
		mNextScreen = -1;
		mCurrentAdapterIndex = position;
		loadViews();
	}

	/**
	 * Loads the selected page and its neighbours, keeping the views of pages already loaded, scrolls to
	 * the selected one and tells the indicator.
	 */
	private void loadViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// With no pages to show, returns before touching the loaded pages or any index.
		if (count == 0) {
			return;
		}
		// A position past the end is clamped: 7 with a count of 5 becomes 4.
		mCurrentAdapterIndex = Math.max(0, Math.min(mCurrentAdapterIndex, count - 1));
		int first = Math.max(0, mCurrentAdapterIndex - 1);
		// With position 0 the window is [0,1]; with 4 of 5 it is [3,4]; anywhere in between it
		// holds three pages.
		int last = Math.min(count - 1, mCurrentAdapterIndex + 1);
		List<View> spare = new ArrayList<View>();
		View[] kept = new View[last - first + 1];
		// Views of positions still inside the window are kept as they are; the rest become
		// convertViews for the positions that are new.
		for (int i = 0; i < mLoadedViews.size(); i++) {
			int index = mFirstLoadedIndex + i;
			if (index >= first && index <= last) {
				kept[index - first] = mLoadedViews.get(i);
			} else {
				spare.add(mLoadedViews.get(i));
			}
		}
		mLoadedViews.clear();
		// Detaches without asking for layout, since a single requestLayout follows once the window
		// is rebuilt.
		removeAllViewsInLayout();
		for (int i = 0; i < kept.length; i++) {
			View child = kept[i] != null ? kept[i]
					: mAdapter.getView(first + i, spare.isEmpty() ? null : spare.remove(0), this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// Index -1 appends, so child order matches slot order; preventRequestLayout is true
			// for the same reason as above.
			addViewInLayout(child, -1, params, true);
			mLoadedViews.add(child);
		}
		mFirstLoadedIndex = first;
		// The slot is 0 for position 0 and 1 otherwise, since the window starts one page before
		// the selected one.
		mCurrentBufferIndex = mCurrentAdapterIndex - first;
		requestLayout();
		// Jumps straight to the selected slot; before the first layout the width is 0, so this
		// scrolls to 0 and onLayout corrects it.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	private void postOnFrame(Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(this, runnable);
		} else {
			// About one frame at 60 Hz on older versions.
			postDelayed(runnable, 16);
		}
	}

	private void snapToScreen(int whichScreen) {
		if (mLoadedViews.isEmpty()) {
			return;
		}
		// Clamped to the loaded slots, so a snap moves at most one page either way from the
		// middle.
		mNextScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// Duration in ms is half the distance in pixels: 720px takes 360ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) / 2);
		removeCallbacks(mScrollTask);
		postOnFrame(mScrollTask);
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest slot: with width 720 and scroll 1100, (1100 + 360) / 720 = 2.
		snapToScreen(width == 0 ? mCurrentBufferIndex : (getScrollX() + width / 2) / width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (View child : mLoadedViews) {
			// Every page gets exactly the view's width and the incoming height spec; the tallest
			// page sets the height unless that spec is exact.
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (View child : mLoadedViews) {
			// Pages sit side by side, so slot n starts at n times the width, the x that snapping
			// scrolls to.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Realigns the scroll after a layout, but not mid-animation or mid-drag, where it would
		// make the page jump.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// The indicator is handed the scroll across the real pages, so it can tell which one shows.
			int base = mFirstLoadedIndex % Math.max(1, mSideBuffer) * getWidth();
			mIndicator.onScrolled(base + h, v, base + oldh, oldv);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			// Restarts the timer that onDetachedFromWindow removed.
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoFlowTask);
		super.onDetachedFromWindow();
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastMotionX = x;
		mScroller.forceFinished(true);
		removeCallbacks(mScrollTask);
		// Once the gesture is a sideways drag, the parent and the attached list stop taking the
		// rest of it.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (mListView != null) {
			mListView.requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Lets go of a touch: settles on a page (the next or previous one after a fling) and resumes auto-play. */
	private void endTouch() {
		int screen = -1;
		if (mDragging && mVelocityTracker != null) {
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			float velocity = mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward swipe, which brings the previous page in.
			if (velocity > SNAP_VELOCITY) {
				screen = mCurrentBufferIndex - 1;
			} else if (velocity < -SNAP_VELOCITY) {
				screen = mCurrentBufferIndex + 1;
			}
		}
		// -1 stands for no fling, and also for a rightward fling from slot 0, which then settles
		// on the nearest slot instead.
		if (screen != -1) {
			snapToScreen(screen);
		} else if (mDragging) {
			snapToDestination();
		}
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		// Every release re-arms the timer that trackTouch removed on the down.
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		// Takes the gesture from the children only once trackTouch has seen it pass the touch
		// slop.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		if (ev.getAction() == MotionEvent.ACTION_MOVE && mDragging) {
			// Dragging is held between the first and the last loaded page.
			int maxX = (mLoadedViews.size() - 1) * getWidth();
			int x = getScrollX() + (int) (mLastMotionX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, maxX)), 0);
			mLastMotionX = ev.getX();
		}
		// Always consumes, so the view keeps getting the moves and the up of a gesture whose down
		// it saw.
		return true;
	}

	private void trackTouch(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch pauses auto-play until endTouch.
			removeCallbacks(mAutoFlowTask);
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the down position until the drag starts; startDrag then
			// tracks it from there.
			if (!mDragging && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		default:
			break;
		}
	}
}
