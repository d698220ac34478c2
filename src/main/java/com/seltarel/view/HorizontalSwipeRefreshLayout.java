/*
 * Extends SwipeRefreshLayout so mostly horizontal drags pass to child views instead of starting a
 * pull-to-refresh. Each gesture records its down point. Once a move passes the touch slop
 * horizontally and is horizontal enough, the rest of that gesture is left uncaptured. Every other
 * event falls back to the parent's vertical refresh interception.
 */
package com.seltarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HorizontalSwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;
    /**
     * Down coordinates and the horizontal flag are per gesture, reset on ACTION_DOWN and cleared
     * again on ACTION_UP or ACTION_CANCEL.
     */
    private float downX, downY;
    private boolean isHorizontalSwiping;

    public HorizontalSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isHorizontalSwiping = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwiping) {
                    // 已确定为横向滑动，不拦截，让子View继续处理
                    return false;
                }

                float moveX = ev.getX();
                float moveY = ev.getY();
                float diffX = Math.abs(moveX - downX);
                float diffY = Math.abs(moveY - downY);

                // 横向滑动超过阈值且横向位移大于纵向位移的一半
                if (diffX > touchSlop && diffX > diffY * 0.5f) {
                    isHorizontalSwiping = true;
                    // 不拦截横向滑动，让子View处理
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalSwiping = false;
                break;
        }
        // 使用父类的拦截逻辑（处理纵向滑动刷新）
        return super.onInterceptTouchEvent(ev);
    }
}
