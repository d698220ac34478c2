/*
 * Window that allows swipe gestures only from a touch that starts in the left sixth of its width.
 * On each touch down, while not animating and not scrolled, it turns the inherited swipe flag on
 * or off. The base class then routes the rest of the gesture based on that flag.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 加限制手势的窗口，左侧六分之一区域可以右划返回。
 */
public class GestureLimitedWindow extends AbsWindow {

    private boolean enableGestureLimited = true;

    public GestureLimitedWindow(Context context) {
        super(context);
        setWindowNickName("GestureLimitedWindow");
    }

    /**
     * 是否只在左侧六分之一区域允许手势滑动。
     */
    public boolean isEnableGestureLimited() {
        return enableGestureLimited;
    }

    /**
     * 设置是否只在左侧六分之一区域允许手势滑动。
     */
    public void setEnableGestureLimited(boolean enableGestureLimited) {
        this.enableGestureLimited = enableGestureLimited;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnableGestureLimited()) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Decides only on ACTION_DOWN and only at rest, so the choice holds for the whole
                // gesture. Example: width 1080 gives a limit of 180 by integer division; a touch
                // at x 150 enables swipe, at x 200 disables it.
                if (!isAnimating() && getScrollX() == 0) {
                    float eventX = ev.getX();
                    // 判断是否在合适的区域
                    if (eventX < getWidth() / 6) {
                        setEnableSwipeGesture(true);
                    } else {
                        setEnableSwipeGesture(false);
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
