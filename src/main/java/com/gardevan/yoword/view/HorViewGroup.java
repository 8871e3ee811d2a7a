/*
 * A horizontal pager that shows adapter items one at a time, each laid out to the group's inner
 * width, and wraps around from the last item to the first. A drag moves the children directly.
 * Children that leave the visible area are removed into a recycle queue, and new views are taken
 * from the adapter at whichever edge opens a gap. On release, FlingRunnable drives a Scroller
 * through the same move, recycle and fill path until a child lines up with the left padding. It
 * then reports the settled item to NotifyCallBack. A Handler can also advance one page on a timer,
 * and an optional dot adapter is told which item is selected.
 */
package com.gardevan.yoword.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.gardevan.yoword.adapter.HoriDotAdapter;
import com.gardevan.yoword.utils.Debug;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 水平滑动控件
 */
public class HorViewGroup extends ViewGroup
{
	
	/**
	 * With no adapter, or one whose count is 0, layout adds no child.
	 */
	private BaseAdapter	mBaseAdapter	= null;
	
	/**
	 * These specs are saved from onMeasure so that children can be measured later, during layout
	 * and scrolling, outside a measure pass.
	 */
	private int			mWidthMeasureSpec	= 0;
	private int			mheightMeasureSpec	= 0;
	/**
	 * The x position at ACTION_DOWN. The sign of the total drag measured from here decides which
	 * way the release snaps.
	 */
	private float		mDownX				= 0;
	private float		mLastMoveX			= 0;
	/**
	 * A value of 0 means no move has been seen yet since the down event, so the first move only
	 * records a position.
	 */
	private float		mLastMoveY			= 0;
	private float		mDisX				= 0;
	
	private FlingRunnable	mFlingRunnable	= new FlingRunnable();
	
	/**
	 * Milliseconds between automatic page advances.
	 */
	private long			mDelayTile		= 5000;
	
	private static final int	AUTO_SCROLL			= 100;
	/**
	 * Each AUTO_SCROLL message calls autoScrollNext(true), which queues the next message. The
	 * chain therefore repeats until stopScrollNext removes the pending message.
	 */
	private Handler				mAutoScrollHandler	= new Handler()
													{
														@Override
														public void handleMessage(
														        Message msg)
														{
															if(msg.what == AUTO_SCROLL)
																autoScrollNext(true);
														}
													};
	private boolean				mHaveScrollMes		= false;
	
	
	public interface NotifyCallBack
	{
		void onSelectedItem(int position);
	}
	
	private NotifyCallBack	mNotifyCallBack		= null;
	/**
	 * Holds views that were removed while scrolling, so they can be passed to the adapter again as
	 * convertView.
	 */
	private Queue<View>		mRecycleQueue		= new LinkedList<View>();
	
	HoriDotAdapter mHoriDotAdpt;
	
	public HorViewGroup(Context context)
	{
		super(context);
	}
	
	public HorViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public HorViewGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setDotView(HoriDotAdapter horiDotAdpt)
	{
		mHoriDotAdpt = horiDotAdpt;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		mWidthMeasureSpec = widthMeasureSpec;
		mheightMeasureSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// The group builds a view only when it has no children. The setters call removeAllViews
		// and then requestLayout to force this rebuild, and children placed by scrolling are
		// otherwise left where they are.
		if(getChildCount() == 0)
		{
			mRecycleQueue.clear();
			if(mBaseAdapter != null && mBaseAdapter.getCount() > 0)
			{
				View convertview = mBaseAdapter.getView(checkPosition(getCurrentPosition()), null, null);
				if(convertview != null)
				{
					this.addView(convertview);
					convertview.measure(convertWToChild(mWidthMeasureSpec), convertHToChild(mheightMeasureSpec));
					convertview.layout(
					        this.getPaddingLeft(),
					        this.getPaddingTop(),
					        MeasureSpec.getSize(mWidthMeasureSpec)- this.getPaddingRight(),
					        MeasureSpec.getSize(mheightMeasureSpec)- this.getPaddingBottom());
				}
				if(mNotifyCallBack != null)
					mNotifyCallBack.onSelectedItem(checkPosition(getCurrentPosition()));
			}
		}
	}
	
	public void setNotifyCallBack(NotifyCallBack cb)
	{
		mNotifyCallBack = cb;
	}
	
	public void setCurrentPosition(int position)
	{
		// The code stores position minus one and then steps forward by one, so the value is
		// wrapped and the dot adapter is told. With 5 items: 2 gives 1+1=2, 5 gives 4+1=5 which
		// wraps to 0, and -3 gives -4+1=-3 which becomes 4.
		mCurrentPosition = position -1;
		changeCurrentPosition(1);
		removeAllViews();
		requestLayout();
	}
	
	public void setBaseAdapter(BaseAdapter ad)
	{
		mBaseAdapter = ad;
		mCurrentPosition = 0;
		removeAllViews();
		requestLayout();
	}
	
	public void updateData()
	{
		mCurrentPosition = 0;
		removeAllViews();
		requestLayout();
	}
	
	private int	mCurrentPosition;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Once the drag is a scroll, every further move is taken by this group without checking
		// the threshold again.
		if(ev.getAction() == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLL)
			return true;
		switch(ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			Debug.Log("hvgtrace", "HorViewGroup onInterceptTouchEvent ACTION_DOWN:");
			mDownX = ev.getX();
			mLastMoveX = 0;
			mLastMoveY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			Debug.Log("hvgtrace", "HorViewGroup onInterceptTouchEvent ACTION_MOVE:");
			// A horizontal move of more than 10 px in either direction turns the gesture into a
			// scroll. It stops any running fling and asks the ancestors not to intercept.
			if( ev.getX() - mDownX > 10 || ev.getX() - mDownX < -10)
			{
				mTouchState = TOUCH_STATE_SCROLL;
				mFlingRunnable.stop();
				this.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			Debug.Log("hvgtrace", "HorViewGroup onInterceptTouchEvent ACTION_UP:");
			break;
		case MotionEvent.ACTION_CANCEL:
			Debug.Log("hvgtrace", "HorViewGroup onInterceptTouchEvent ACTION_CANCEL:");
			break;
		default:
			break;
		}
		// Until the threshold is passed this returns false, so children still receive taps.
		return mTouchState == TOUCH_STATE_SCROLL ? true : false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			Debug.Log("hvgtrace", "HorViewGroup onTouch ACTION_DOWN:");
			break;
		case MotionEvent.ACTION_MOVE:
			Debug.Log("hvgtrace", "HorViewGroup onTouch ACTION_MOVE:");
			if(0 != mLastMoveX && 0 != mLastMoveY)
			{
				// Only the change since the previous move is applied, so the children follow the
				// finger step by step.
				mDisX = event.getX() - mLastMoveX;
				mLastMoveX = event.getX();
				mLastMoveY = event.getY();
				trackMotionScroll(mDisX);
			}
			else
			{
				mLastMoveX = event.getX();
				mLastMoveY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			Debug.Log("hvgtrace", "HorViewGroup onTouch ACTION_UP:");
			// The snap direction comes from the sign of the total drag since the down event, not
			// from the last step.
			scrollTo(event.getX()- mDownX);
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			Debug.Log("hvgtrace", "HorViewGroup onTouch ACTION_CANCEL:");
			scrollTo(event.getX()- mDownX);
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return true;
	}
	
	public void setAutoScrollNext(long del)
	{
		// Delays under 3000 ms are ignored, and the previous delay (5000 by default) is kept.
		if(del >= 3000)
			mDelayTile = del;
	}
	
	public boolean isAutoScrollNext()
	{
		return mHaveScrollMes;
	}
	public void autoScrollNext(boolean flag)
	{
		// The next message is queued before checking whether to move. The timer keeps running
		// while the user drags and also when flag is false.
		mAutoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, mDelayTile);
		mHaveScrollMes = true;
		if(getChildCount() >= 1 && mTouchState != TOUCH_STATE_SCROLL && flag){
			// Sliding left by one child width brings the next item in from the right.
			mFlingRunnable.startUsingDistance(-(getChildAt(0).getWidth()));
		}
	}
	
	public void stopScrollNext()
	{
		mAutoScrollHandler.removeMessages(AUTO_SCROLL);
		mHaveScrollMes = false;
	}
	
	/**
	 * When dx is greater than 0, the first child is brought to the left padding. When dx is less
	 * than 0, the last child is. When dx is 0, dis stays 0 and the fling ignores it. Example: with
	 * width 1080, no padding, children at -300 and 780, and a leftward drag, dis is 0-780, or
	 * -780, which completes the move to the next item.
	 */
	private void scrollTo(float dx)
	{
		if(getChildCount() > 0)
		{
			float dis = 0;
			if(dx > 0)
			{
				dis =this.getPaddingLeft()- getChildAt(0).getLeft();
			}
			else if(dx < 0)
			{
				dis = this.getPaddingLeft() - getChildAt(getChildCount()-1).getLeft();
			}
			Debug.Log("hvgtrace", "scrollTo dis:" + dis);
			mFlingRunnable.startUsingDistance((int)dis);
		}
	}
	
	/**
	 * The order matters. Views that go off screen are queued first, so the fill step in the same
	 * frame can reuse them.
	 */
	void trackMotionScroll(float disx)
	{
		if(disx != 0)
		{
			onMoveChildViews(disx);
			recycleView(disx);
			makeAndAddView(disx);
		}
	}
	
	private void onMoveChildViews(float disx)
	{
		for(int i = 0; i < getChildCount(); i++)
			getChildAt(i).offsetLeftAndRight((int)disx);
	}
	
	/**
	 * mCurrentPosition always names the item of child 0. When the leftmost child leaves fully past
	 * the left padding, the next child becomes child 0, so the position steps forward by one.
	 */
	private void recycleView(float disx)
	{
		if(getChildCount() > 0)
		{
			View view = null;
			if(disx > 0)
			{
				view = getChildAt(getChildCount() - 1);
				if(view.getLeft() > this.getWidth() - this.getPaddingRight())
				{
					removeViewInLayout(view);
					mRecycleQueue.offer(view);
					Debug.Log("hvgtrace", "recycleView right mRecycleQueue size " + mRecycleQueue.size());
				}
			}
			else if(disx < 0)
			{
				view = getChildAt(0);
				if(view.getRight() < this.getPaddingLeft())
				{
					removeViewInLayout(view);
					changeCurrentPosition(1);
					mRecycleQueue.offer(view);
					Debug.Log("hvgtrace", "recycleView left mRecycleQueue size " + mRecycleQueue.size());
				}
			}
		}
	}
	
	private void makeAndAddView(float disx)
	{
		if(getChildCount() > 0)
		{
			View view = null;
			View convertview;
			int position;
			if(disx < 0)
			{
				view = getChildAt(getChildCount() - 1);
				if(view.getRight() < this.getWidth() - this.getPaddingRight())
				{
					Debug.Log("hvgtrace", "start right add " + mRecycleQueue.size());
					// The new right child shows the item after all current children. Example:
					// current 3, 2 children and 5 items gives (3+2)%5, which is 0.
					position = (getCurrentPosition() + getChildCount())
					        % mBaseAdapter.getCount();
					Log.w("poslog","position=="+ position);
				if(mHoriDotAdpt!=null)
					mHoriDotAdpt.setSelItem(position);
					convertview = mBaseAdapter.getView(position, mRecycleQueue.poll(), null);
					Debug.Log("hvgtrace", "start right add ----" + mRecycleQueue.size());
					if(convertview != null)
					{
						addViewInLayout(convertview, -1,
						        new ViewGroup.LayoutParams(
						                LayoutParams.WRAP_CONTENT,
						                LayoutParams.WRAP_CONTENT));
						convertview.measure(convertWToChild(mWidthMeasureSpec), convertHToChild(mheightMeasureSpec));
						// The new child is placed exactly one inner width to the right of the
						// current last child, with the same top and bottom.
						convertview.layout(view.getLeft() + MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)),
						                   view.getTop(),
						                   view.getRight() + MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)),
						                   view.getBottom());
					}
				}
			}
			else if(disx > 0)
			{
				view = getChildAt(0);
				// The first child's item comes in from the left, so its dot is lit.
				position = getCurrentPosition();
				if(mHoriDotAdpt!=null) 
					mHoriDotAdpt.setSelItem(position);
				// A gap has opened at the left. The position steps back first, wrapping from 0 to
				// the last item, and the view is inserted at index 0 so that child 0 still matches
				// mCurrentPosition.
				if(view.getLeft() > this.getPaddingLeft())
				{
					Debug.Log("hvgtrace", "start left add " + mRecycleQueue.size());
					changeCurrentPosition(-1);
					convertview = mBaseAdapter.getView(getCurrentPosition(), mRecycleQueue.poll(), null);
					Debug.Log("hvgtrace", "start left add ------" + mRecycleQueue.size());
					if(convertview != null)
					{
						addViewInLayout(convertview, 0,
						        new ViewGroup.LayoutParams(
						                LayoutParams.WRAP_CONTENT,
						                LayoutParams.WRAP_CONTENT));
						convertview.measure(convertWToChild(mWidthMeasureSpec), convertHToChild(mheightMeasureSpec));
						convertview.layout(view.getLeft() - MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)),
						                   view.getTop(),
						                   view.getRight() - MeasureSpec.getSize(convertWToChild(mWidthMeasureSpec)),
						                   view.getBottom());
					}
				}
			}
			// Children were added with addViewInLayout and placed by hand without requestLayout,
			// so a redraw is requested directly.
			invalidate();
		}
	}
	
	private void changeCurrentPosition(int value)
	{
		mCurrentPosition = checkPosition(mCurrentPosition + value);
		Log.w("poslog","pos="+mCurrentPosition + " val="+value);
		if(mHoriDotAdpt!=null)
			mHoriDotAdpt.setSelItem(mCurrentPosition);
	
	}
	
	/**
	 * This wraps by a single step only. Any negative value becomes count-1 and any value at or
	 * past count becomes 0. With 5 items, -1 gives 4, while 5 and 7 both give 0. It returns 0 when
	 * there is no adapter or the adapter is empty.
	 */
	private int checkPosition(int value)
	{
		if(mBaseAdapter == null || mBaseAdapter.getCount() <= 0)
			return 0;
		if(value < 0)
			value = mBaseAdapter.getCount()-1;
		if(value >= mBaseAdapter.getCount())
			value = 0;
		return value;
	}
	
	private int getCurrentPosition()
	{
		return mCurrentPosition;
	}
	
	/**
	 * This is set to SCROLL by the drag threshold in onInterceptTouchEvent and reset to REST on up
	 * or cancel.
	 */
	private int	mTouchState			= TOUCH_STATE_REST;
	private final static int	TOUCH_STATE_REST	= 0;
	private final static int	TOUCH_STATE_SCROLL	= 1;
	
	/**
	 * Animates a fixed horizontal distance over 500 ms. Each frame passes the change in Scroller x
	 * to trackMotionScroll, which is the same path a finger drag takes.
	 */
	private class FlingRunnable implements Runnable
	{
		private Scroller	mScroller;
		private int			mLastFlingX;
		
		public FlingRunnable()
		{
			mScroller = new Scroller(getContext());
		}
		
		private void startCommon()
		{
			removeCallbacks(this);
		}
		
		public void startUsingDistance(int distance)
		{
			// A request made while an earlier animation is still running is dropped, so an
			// auto-advance that arrives mid-snap is skipped.
			if(distance == 0 || !mScroller.isFinished())
				return;
			
			startCommon();
			mScroller.startScroll(0, 0, distance, 0, 500);
			mLastFlingX = 0;
			post(this);
		}
		
		public void stop()
		{
			removeCallbacks(this);
			mScroller.forceFinished(true);
		}
		
		public void run()
		{
			boolean more = mScroller.computeScrollOffset();
			final int currentx = mScroller.getCurrX();
			
			// Only the movement since the previous frame is applied, because trackMotionScroll
			// offsets the children relative to where they are.
			final float dx = currentx - mLastFlingX;
			trackMotionScroll(dx);
			if(more)
			{
				mLastFlingX = currentx;
				post(this);
			}
			else
			{
				if(mNotifyCallBack != null)
				{
					// report the child that settled within a third of its width of the left edge
					for(int i = 0; i < getChildCount(); i++)
					{
						// Example: a child 1080 px wide counts as settled when its left edge lies
						// within 360 px of the left padding. The child at index i is reported as
						// the current position plus i, wrapped.
						int offset = getChildAt(i).getWidth()/3;
						if( getChildAt(i).getLeft()< getPaddingLeft() + offset
							&& getChildAt(i).getLeft() > getPaddingLeft() - offset)
							mNotifyCallBack.onSelectedItem(checkPosition(getCurrentPosition() + i));
					}
				}
				// Forcing the Scroller to finish lets the next startUsingDistance pass its
				// isFinished check.
				stop();
			}
		}
	}
	
	private int convertWToChild(int spec)
	{
		// The argument is not used. The saved spec is read instead, and its size minus the
		// horizontal padding is kept with the same mode. Example: 1080 with 20 px padding on each
		// side gives 1040.
		int modeW = MeasureSpec.getMode(mWidthMeasureSpec);
		int w = MeasureSpec.getSize(mWidthMeasureSpec)
		        - this.getPaddingLeft()
		        - this.getPaddingRight();
		return MeasureSpec.makeMeasureSpec(w, modeW);
	}
	
	private int convertHToChild(int spec)
	{
		// The height is treated the same way: the saved height size minus the top and bottom
		// padding, kept in the saved mode.
		int modeH = MeasureSpec.getMode(mheightMeasureSpec);
		int h = MeasureSpec.getSize(mheightMeasureSpec)
				- this.getPaddingTop()
		    	- this.getPaddingBottom();
		    	
		return MeasureSpec.makeMeasureSpec(h, modeH);
	}
	
}
