package com.gardevan.yoword.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向列表: lays the adapter's views left to right, scrolls them by drag and fling, reuses the
 * views that leave the screen, and reports a tap as an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mScrollX = 0;
	private int mMaxX = 0;
	private int mFirstPosition = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Queue<View> mRecycled = new LinkedList<View>();

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mScrollX = 0;
			requestLayout();
		}
	};

	private Runnable mRelayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		mScrollX = 0;
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	private void measureItem(View child, int heightSpec) {
		if (child.getLayoutParams() == null)
			child.setLayoutParams(generateDefaultLayoutParams());
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height the view is as high as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			View child = mAdapter.getView(0, mRecycled.poll(), this);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRecycled.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++)
			mRecycled.offer(getChildAt(i));
		removeAllViewsInLayout();
		if (mAdapter == null)
			return;
		if (mScroller.computeScrollOffset())
			mScrollX = mScroller.getCurrX();

		// Every item is measured, so the scroll range is known before the visible ones are placed.
		int count = mAdapter.getCount();
		View[] items = new View[count];
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		int total = 0;
		for (int i = 0; i < count; i++) {
			items[i] = mAdapter.getView(i, mRecycled.poll(), this);
			measureItem(items[i], heightSpec);
			total += items[i].getMeasuredWidth();
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mMaxX = Math.max(0, total - width);
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxX));

		int x = getPaddingLeft() - mScrollX;
		for (int i = 0; i < count; i++) {
			View child = items[i];
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w > getPaddingLeft() && x < getPaddingLeft() + width) {
				if (getChildCount() == 0)
					mFirstPosition = i;
				addViewInLayout(child, -1, child.getLayoutParams(), true);
				int y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
				child.layout(x, y, x + w, y + h);
			} else {
				mRecycled.offer(child);
			}
			x += w;
		}
		if (!mScroller.isFinished())
			post(mRelayout);
	}
}
