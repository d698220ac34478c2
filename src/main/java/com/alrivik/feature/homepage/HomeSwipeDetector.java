/*
 * Recognises vertical swipes on the home page and reports start, move and end for each direction
 * to a listener. Callers feed events through handleTouchEvent or handleInterceptEvent. Both return
 * true while a downward swipe is in progress, so the caller can take over the gesture. A gesture
 * that starts above the listener's threshold is never recognised, and each gesture locks into one
 * direction.
 */
package com.alrivik.feature.homepage;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.context2.AppContextHolder;

public class HomeSwipeDetector {

    private SwipeListener listener;

    private float touchSlop;

    private float downX;

    private float downY;

    private boolean scrollingDown = false;

    private boolean scrollingUp = false;

    // 按下位置在阈值上方时，不识别滑动
    private boolean startedAboveThreshold = false;

    /**
     * The system paging slop is read but then replaced, so the effective slop is always 10 pixels.
     */
    public HomeSwipeDetector() {
        ViewConfiguration viewConfig = ViewConfiguration.get(AppContextHolder.getContext());
        touchSlop = viewConfig.getScaledPagingTouchSlop();
        touchSlop = 10;
    }

    private void handleMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float offsetY = y - downY;
        float offset = x - downX;
        float diffY = y - downY;
        if (!scrollingDown && !scrollingUp) {
            // A down swipe starts once the finger is more than the slop below the down point and
            // the vertical distance exceeds twice the horizontal one. Example: down at (100,300),
            // move to (110,330): 30 > 10 and 30 > 20 starts it. Move to (120,318): 18 > 10 but 18
            // < 40, so it does not start.
            if (!startedAboveThreshold && offsetY > touchSlop && Math.abs(diffY) > Math.abs(offset) * 2) {
                if (listener != null) {
                    listener.onSwipeDownStart();
                }
                scrollingDown = true;
            }
            // This is the same test upward. Both tests cannot pass in one call because the offset
            // cannot be both above the slop and below its negative.
            if (!startedAboveThreshold && offsetY < -touchSlop && Math.abs(diffY) > Math.abs(offset) * 2) {
                if (listener != null) {
                    listener.onSwipeUpStart();
                }
                scrollingUp = true;
            }
        }
        // Move callbacks receive the total offset from the down point, not the step since the last
        // event, and it is negative when moving up.
        if (listener != null) {
            if (scrollingDown) {
                listener.onSwipeDownMove(offsetY);
            } else if (scrollingUp) {
                listener.onSwipeUpMove(offsetY);
            }
        }
    }

    private void handleRelease(MotionEvent event) {
        // End callbacks fire only for a recognised direction. The flags are then cleared so the
        // next gesture starts fresh.
        if (!startedAboveThreshold && listener != null) {
            if (scrollingDown) {
                listener.onSwipeDownEnd();
            } else if (scrollingUp) {
                listener.onSwipeUpEnd();
            }
        }
        scrollingDown = false;
        scrollingUp = false;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scrollingDown = false;
                scrollingUp = false;
                downX = event.getX();
                downY = event.getY();
                // Without a listener, touches in the top 200 pixels are excluded.
                int touchThreshold = 200;
                if (listener != null) {
                   touchThreshold = listener.getTouchThreshold();
                }
                startedAboveThreshold = downY < touchThreshold;
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleRelease(event);
                break;
        }
        // Only a downward swipe reports true; upward swipes are delivered to the listener but
        // return false.
        return scrollingDown;
    }

    public boolean handleInterceptEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // A down event does nothing here, so the down point and threshold flag come from the
            // last ACTION_DOWN passed to handleTouchEvent.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleRelease(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleRelease(event);
                break;
            // An outside event is treated like a move.
            case MotionEvent.ACTION_OUTSIDE:
                handleMove(event);
                break;
        }
        return scrollingDown;
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public interface SwipeListener {
        int getTouchThreshold();
        void onSwipeDownStart();
        void onSwipeDownMove(float offset);
        void onSwipeDownEnd();
        void onSwipeUpStart();
        void onSwipeUpMove(float offset);
        void onSwipeUpEnd();
    }

}
