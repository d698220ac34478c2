package com.alrivik.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager used by the tabbed windows. When "drag check y diff" is on, a drag that moves more
 * vertically than horizontally is left to the children instead of starting a page swipe.
 */
public class ProViewPager extends ViewPager {

    /** Page change callbacks of the windows that host this pager. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private boolean mDragCheckYDiff = true;
    private float mDownX;
    private float mDownY;

    public ProViewPager(Context context) {
        super(context);
    }

    public ProViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragCheckYDiff(boolean check) {
        mDragCheckYDiff = check;
    }

    public void addPageChangeListener(PageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        clearOnPageChangeListeners();
        if (listener != null) {
            addOnPageChangeListener(listener);
        }
    }

    public void scrollToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragCheckYDiff) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
