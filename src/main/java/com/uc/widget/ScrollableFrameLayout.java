/*
 * Frame layout that scrolls its first child vertically by drag and fling. onInterceptTouchEvent
 * takes the gesture once a mostly vertical drag passes the touch slop; onTouchEvent then feeds a
 * GestureDetector whose listener scrolls by each step or starts a Scroller fling that
 * computeScroll advances per frame. All scrolling passes through scrollTo, which clamps y between
 * 0 and the child's overflow.
 */
package com.uc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollableFrameLayout extends FrameLayout
{
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private int touchSlop;
	private boolean dragging;
	private float lastTouchX, lastTouchY;
	
	public ScrollableFrameLayout(Context context)
	{
		this(context, null);
	}
	
	public ScrollableFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();
			// The down reaches the detector here because onTouchEvent skips it; a running fling is
			// stopped so a new touch halts scrolling.
			gestureDetector.onTouchEvent(ev);
			if (!scroller.isFinished())
			{
				scroller.abortAnimation();
			}
			dragging = false;
			break;
		
		case MotionEvent.ACTION_MOVE:
			if (!dragging)
			{
				final float dx = ev.getX() - lastTouchX, dy = ev.getY() - lastTouchY;
				// Needs vertical travel past the slop and larger than horizontal: with slop 8, dx
				// 3 and dy 20 intercepts, dx 25 and dy 20 does not.
				if ((Math.abs(dy) > touchSlop) && (Math.abs(dy) > Math.abs(dx)))
				{
					dragging = true;
					// Returning true sends the rest of the gesture here, and parents are told not
					// to take it.
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// The down has already reached the detector in onInterceptTouchEvent.
		if (ev.getAction() != MotionEvent.ACTION_DOWN)
		{
			gestureDetector.onTouchEvent(ev);
		}
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return true;
	}
	
	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(x, Math.max(0, Math.min(y, getScrollRange())));
	}
	
	private int getScrollRange()
	{
		// Overflow of the first child past the padded inside height, never negative: a 1500px
		// child in a 1000px view without padding gives 500.
		return (getChildCount() > 0) ? Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom())) : 0;
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
		{
			// dy is positive when the finger moves up, so content follows the finger; scrollBy
			// goes through the clamping scrollTo.
			scrollBy(0, (int)dy);
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// The velocity is negated, so a fling runs in the finger's direction.
			scroller.fling(getScrollX(), getScrollY(), 0, -(int)velocityY, 0, 0, 0, getScrollRange());
			// The invalidate makes computeScroll run and step the fling between 0 and the scroll
			// range.
			postInvalidate();
			return true;
		}
	}
}
