package com.uc.ubox.samurai;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports when scrolling starts under the finger, flings, and comes to
 * rest.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType type);
    }

    /** How long the position must stay unchanged after the finger lifts to count as idle. */
    private static final int IDLE_CHECK_DELAY = 50;

    private ScrollViewListener mListener;
    private ScrollType mScrollType = ScrollType.IDLE;
    private int mLastX = -1;
    private boolean mTouching;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == mLastX) {
                setScrollType(ScrollType.IDLE);
            } else {
                mLastX = getScrollX();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        mListener = listener;
    }

    private void setScrollType(ScrollType type) {
        if (mScrollType == type) {
            return;
        }
        mScrollType = type;
        if (mListener != null) {
            mListener.onScrollChanged(type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouching = true;
                removeCallbacks(mIdleCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mLastX = getScrollX();
                removeCallbacks(mIdleCheck);
                postDelayed(mIdleCheck, IDLE_CHECK_DELAY);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        setScrollType(mTouching ? ScrollType.TOUCH_SCROLL : ScrollType.FLING);
        if (!mTouching) {
            removeCallbacks(mIdleCheck);
            mLastX = l;
            postDelayed(mIdleCheck, IDLE_CHECK_DELAY);
        }
    }
}
