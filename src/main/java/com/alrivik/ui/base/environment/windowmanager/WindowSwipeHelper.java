package com.alrivik.ui.base.environment.windowmanager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import swipe.EdgeSlideHandler;
import swipe.NoopSwipeHandler;
import swipe.SwipeState;

/**
 * Swipe-back for a window: a rightward drag that starts where nothing under the finger can scroll that
 * way (see swipe.EdgeSlideHandler) pulls the window aside, showing the view behind it with a fading
 * veil; released past half the width or flung, the window settles off screen and its callbacks get
 * onWindowExitEvent(true), otherwise it settles back.
 */
public class WindowSwipeHelper {

    /** Content that can itself scroll in a direction (0 = horizontal, 1 = vertical) by delta. */
    public interface ScrollableChild {
        boolean canScroll(int direction, int delta);
    }

    /** A view whose scroll position is not its View scroll. */
    public interface ScrollOffsetView {
        int getOffsetX();

        int getOffsetY();
    }

    /** A view that says itself whether it is at its left edge (a swipe-back may start). */
    public interface LeftEdgeView {
        boolean isLeftEdge();
    }

    /** A view that says itself whether it is at its top edge (a pull-down may start). */
    public interface TopEdgeView {
        boolean isTopEdge();
    }

    public interface SwipeEdgeChecker extends LeftEdgeView {
    }

    public interface SwipeListener {
        void onSwipeProgress(float progress);
    }

    public static final int MIN_FLING_VELOCITY = 1000;

    private final AbsWindow mWindow;
    private final Scroller mScroller;
    private final Drawable mShadow = new ColorDrawable(Color.argb(0x66, 0, 0, 0));
    private WindowCallbacks mCallbacks;
    private SwipeListener mSwipeListener;
    private boolean mSettlingOut;
    private boolean mSettling;

    public SwipeState currentState;
    /** Horizontal (swipe-back) handler; a window may put its own in place. */
    public EdgeSlideHandler edgeSlideHandler = new EdgeSlideHandler();
    /** Vertical handler; none by default (never intercepts), a window may put its own in place. */
    public SwipeState scrollHandler = new NoopSwipeHandler();
    public View touchTarget;
    public VelocityTracker velocityTracker;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public int touchSlop;
    public float swipeProgress;
    /** When above 0, the distance in pixels a drag must travel before the swipe takes over (else the touch slop). */
    public int scrollThreshold;

    public WindowSwipeHelper(AbsWindow window) {
        mWindow = window;
        mScroller = new Scroller(window.getContext());
        touchSlop = ViewConfiguration.get(window.getContext()).getScaledTouchSlop();
        bind(edgeSlideHandler);
        bind(scrollHandler);
    }

    /** Gives a handler (also one a window set later) this helper and the window it moves. */
    private SwipeState bind(SwipeState handler) {
        if (handler != null) {
            handler.helper = this;
            handler.targetView = mWindow;
        }
        return handler;
    }

    public SwipeState getCurrentHandler() {
        return currentState;
    }

    public void setWindowCallbacks(WindowCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    public void scrollContentBy(int dx) {
        if (dx != 0) {
            mWindow.scrollBy(dx, 0);
            mWindow.invalidate();
        }
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endTracking() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mWindow.isEnableSwipeGesture() || mCallbacks == null
                || !WindowGestureConfig.isSupportWindowSwitchByGesture()) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollThreshold > 0) {
                    touchSlop = scrollThreshold;
                }
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                currentState = null;
                mSettling = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (currentState == null) {
                    if (bind(edgeSlideHandler) != null && edgeSlideHandler.shouldIntercept(this, ev.getX(), ev.getY())) {
                        currentState = edgeSlideHandler;
                    } else if (bind(scrollHandler) != null && scrollHandler.shouldIntercept(this, ev.getX(), ev.getY())) {
                        currentState = scrollHandler;
                    }
                    if (currentState != null) {
                        lastX = ev.getX();
                        lastY = ev.getY();
                        return true;
                    }
                }
                return currentState != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentState == null) {
                    endTracking();
                }
                return false;
            default:
                return currentState != null;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (currentState == null) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                currentState.onDrag(ev.getX(), ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int velocity = currentState.getVelocity();
                boolean complete = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && currentState.canFinishSwipe(swipeProgress, velocity);
                mSettlingOut = complete;
                mSettling = true;
                // animateSettle(true) settles back to rest, (false) off screen.
                currentState.animateSettle(!complete, mScroller);
                endTracking();
                return true;
            default:
                return true;
        }
    }

    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mWindow.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            mWindow.invalidate();
            return;
        }
        if (currentState != null && mSettling && mScroller.isFinished()) {
            boolean out = mSettlingOut;
            mSettlingOut = false;
            mSettling = false;
            currentState = null;
            if (out && mCallbacks != null) {
                mCallbacks.onWindowExitEvent(true);
            }
            if (out) {
                // A settle back ends at the handler's rest position (not always 0, see
                // VerticalSwipeHandler.getStartEdge); only a window swiped out is reset.
                mWindow.scrollTo(0, 0);
            }
        }
    }

    /** Draws, left of the swiped window, the view behind it under a veil that fades as the swipe goes on. */
    public void drawSwipe(Canvas canvas, Rect windowRect) {
        if (currentState != null && mCallbacks != null && (mWindow.getScrollX() != 0 || mWindow.getScrollY() != 0)) {
            View behind = mCallbacks.onGetViewBehind(mWindow);
            canvas.save();
            canvas.translate(windowRect.left, windowRect.top);
            currentState.drawShadow(canvas, behind, mShadow, swipeProgress);
            canvas.restore();
        }
        onDrawForeground(canvas, windowRect);
    }

    /** Drawn beneath the window's children (a window calls draw before dispatching them); nothing by default. */
    public void onDrawBackground(Canvas canvas, Rect rect) {
    }

    /** Drawn over the swipe shadow; nothing by default. */
    public void onDrawForeground(Canvas canvas, Rect rect) {
    }

    public void draw(Canvas canvas, Rect windowRect) {
        onDrawBackground(canvas, windowRect);
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (currentState != null) {
            currentState.updateProgress(l, t);
            if (mSwipeListener != null) {
                mSwipeListener.onSwipeProgress(swipeProgress);
            }
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (currentState == null && (mWindow.getScrollX() != 0 || mWindow.getScrollY() != 0)) {
            mWindow.scrollTo(0, 0);
        }
    }
}
