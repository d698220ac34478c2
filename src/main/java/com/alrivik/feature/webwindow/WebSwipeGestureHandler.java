/*
 * Turns one touch stream into either a horizontal back/forward swipe that starts on the content
 * view or a vertical drag that starts on the content container, and draws progress on indicator
 * layers created on first use. Nothing happens until setHost supplies a host whose two views are
 * non-null. A down event records the start point and which rectangle was hit, and a move picks a
 * gesture by a slop test and a two-to-one direction test. Up, cancel, outside or a second pointer
 * ends the gesture through onTouchUp and handleSwipeRelease, which report the outcome to the
 * callback.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import settings.SettingsManager;

/**
 * 网页滑动手势处理器。
 * 处理横向滑动前进后退和纵向拖拽的手势逻辑。
 */
public class WebSwipeGestureHandler {

    private final Context context;

    // 手势参数
    private final float maxHorizontalDragDist;
    /**
     * Scaled system touch slop in pixels; the move along the dominant axis must exceed it before
     * either gesture starts.
     */
    private float touchSlop;
    /**
     * Without a home indicator, a vertical drag must exceed this many pixels, in either direction,
     * to fire onHomeGestureTriggered.
     */
    private final int maxVerticalDragDist;
    private final int maxFlingVelocity;
    /**
     * A partial swipe commits at release when the finger moves faster than this in the swipe's
     * direction.
     */
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;

    // 手势状态
    private boolean switchWindowSwipeEnabled;
    private boolean verticalGestureEnabled;
    private boolean homeIndicatorEnabled;

    private boolean horizontalSwiping;
    private boolean verticalSwiping;
    /**
     * Set by a second pointer and cleared only on up, cancel or outside; while it is set, moves
     * are ignored, so the gesture cannot restart until every finger lifts.
     */
    private boolean multiTouch;
    /**
     * Fixed when the horizontal swipe starts, true if the finger was then left of its down point;
     * it sets the sign of swipeProgress for the rest of the gesture.
     */
    private boolean swipeFromRight;
    private float swipeStartX;
    private float swipeStartY;
    private float swipeDistance;
    /**
     * Signed fraction clamped to [-1, 1]; at release, positive values are checked against
     * swipeCanGoBack and negative ones against swipeCanGoForward.
     */
    private float swipeProgress;
    private boolean swipeCanGoBack;
    private boolean swipeCanGoForward;

    private float downX;
    private float downY;
    private boolean downInTopArea;
    private int verticalDragDistance;
    private Rect contentRect = new Rect();
    private Rect homeRect = new Rect();
    /**
     * Content wins when the point lies in both rectangles, because the home rectangle is only
     * tested when the content rectangle misses; both flags are cleared in onTouchUp, not on down.
     */
    private boolean touchOnContent;
    private boolean touchOnHome;

    // 回调
    private SwipeGestureCallback callback;

    // 宿主接口
    private SwipeGestureHost host;

    // 指示器视图
    private DragIndicatorLayer dragIndicator;
    /**
     * Created on the first vertical drag while homeIndicatorEnabled is true. Once it exists,
     * release uses its reach-max test instead of maxVerticalDragDist, even if the flag is later
     * turned off.
     */
    private HomeIndicatorLayer homeIndicator;

    /**
     * 手势事件回调接口
     */
    public interface SwipeGestureCallback {
        /** 纵向下滑拖拽结束 */
        void onVerticalDragEnd();

        /** 纵向下滑拖拽进度更新 */
        void onVerticalDragProgress(int distance);

        /** 下拉返回首页手势触发（homeIndicator 不存在时） */
        void onHomeGestureTriggered();

        /** 下拉返回首页手势达到最大阈值 */
        void onHomeGestureReachMax();

        /** 纵向下滑拖拽开始 */
        void onVerticalDragStart();

        /** 横向滑动切换返回 */
        void onSwipeCompleted();

        /** 横向滑动切换前进 */
        void onSwipeCancelled();
    }

    /**
     * 宿主接口，WebSwipeGestureHandler 通过此接口访问视图信息
     */
    public interface SwipeGestureHost {
        View getContentView();
        View getContentContainer();
        int getTopBoundary();
        /**
         * Returning true from this or isNavigationBusy stops a horizontal swipe from starting; a
         * swipe already under way goes on.
         */
        boolean isSwipeBlocked();
        boolean canGoBack();
        boolean canGoForward();
        /**
         * Gets a synthetic ACTION_CANCEL when a vertical drag starts, so the host's normal touch
         * handling lets go of the gesture.
         */
        void superDispatchTouchEvent(MotionEvent event);
        void addIndicatorView(View indicatorView);
        boolean isNavigationBusy();
    }

    /**
     * Both gesture kinds start enabled and the home indicator starts disabled; thresholds are read
     * once here.
     */
    public WebSwipeGestureHandler(Context context) {
        this.context = context;
        maxHorizontalDragDist = ResourceUtil.getDimension(R.dimen.webpage_gesture_max_horizontal_drag_dist);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxVerticalDragDist = (int) ResourceUtil.getDimension(R.dimen.quit_gesture_max_drag_dist);
        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        switchWindowSwipeEnabled = true;
        verticalGestureEnabled = true;
    }

    public void setCallback(SwipeGestureCallback callback) {
        this.callback = callback;
    }

    /** The search window's name for {@link #setCallback}: its callback closes the window on the home gesture. */
    public void setCloseClickListener(SwipeGestureCallback callback) {
        setCallback(callback);
    }

    public void setHost(SwipeGestureHost host) {
        this.host = host;
    }

    /**
     * Takes effect at the next vertical drag start.
     */
    public void setHomeIndicatorEnabled(boolean enabled) {
        this.homeIndicatorEnabled = enabled;
    }

    public void setSwitchWindowSwipeEnabled(boolean enabled) {
        this.switchWindowSwipeEnabled = enabled;
    }

    /** Turns both the back/forward swipe and the vertical (pull to home) gesture on or off. */
    public void setEnableGesture(boolean enabled) {
        this.switchWindowSwipeEnabled = enabled;
        this.verticalGestureEnabled = enabled;
    }

    /** The indicators take their colours from the theme when they draw: redraw them. */
    public void onThemeChanged() {
        if (dragIndicator != null) {
            dragIndicator.invalidate();
        }
        if (homeIndicator != null) {
            homeIndicator.invalidate();
        }
    }

    /**
     * 处理触摸事件，识别横向与纵向滑动手势。
     */
    public void onTouchEvent(MotionEvent event) {
        if (host == null || host.getContentView() == null || host.getContentContainer() == null) {
            return;
        }
        // Every event feeds the tracker, so the velocity at release covers the whole gesture since
        // the last clear.
        velocityTracker.addMovement(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                verticalDragDistance = 0;

                host.getContentView().getHitRect(contentRect);
                host.getContentContainer().getHitRect(homeRect);

                // Clearing progress here means a release without a horizontal swipe sees 0, which
                // commits neither direction.
                swipeProgress = 0;
                if (contentRect.contains((int) event.getX(), (int) event.getY())) {
                    touchOnContent = true;
                } else if (homeRect.contains((int) event.getX(), (int) event.getY())) {
                    touchOnHome = true;
                }
                downX = event.getX();
                downY = event.getY();
                downInTopArea = downY < host.getTopBoundary();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once a second pointer has come down, or the touch began above the top boundary,
                // moves neither start nor update a gesture.
                if (multiTouch || downInTopArea) {
                    return;
                }
                float x = event.getX();
                float y = event.getY();
                float dX = x - downX;
                float dY = y - downY;

                // The SWITCH_WINDOW_SWIPE_GESTURE setting, default true, must agree with the local
                // flag.
                boolean isSwitchWindowSwipeGesture = switchWindowSwipeEnabled
                        && SettingsManager.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true);

                // Two-to-one test: with touchSlop 8, dX -30 and dY 10 starts a swipe (30 > 8 and
                // 30 > 20), but dX 30 and dY 20 does not (30 < 40).
                if (isSwitchWindowSwipeGesture
                        && touchOnContent
                        && !horizontalSwiping
                        && !host.isSwipeBlocked()
                        && !host.isNavigationBusy()
                        && Math.abs(dX) > touchSlop
                        && Math.abs(dX) > Math.abs(dY) * 2) {
                    horizontalSwiping = true;
                    swipeStartX = x;
                    swipeStartY = y;
                    swipeFromRight = x < downX;
                    swipeCanGoBack = host.canGoBack();
                    swipeCanGoForward = host.canGoForward();
                    if (dragIndicator == null) {
                        dragIndicator = new DragIndicatorLayer(context);
                        host.addIndicatorView(dragIndicator);
                    }
                    // Each arrow shows only if that navigation was possible when the swipe
                    // started.
                    dragIndicator.setLeftIndicatorVisible(swipeCanGoBack);
                    dragIndicator.setRightIndicatorVisible(swipeCanGoForward);
                } else if (verticalGestureEnabled
                        && touchOnHome
                        && !verticalSwiping
                        && Math.abs(dY) > touchSlop
                        && Math.abs(dY) > Math.abs(dX) * 2) {
                    swipeStartX = x;
                    swipeStartY = y;
                    verticalSwiping = true;
                    // A copy of this move, turned into a cancel, is dispatched to the host and
                    // then recycled, because obtain allocated it.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    host.superDispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (homeIndicatorEnabled) {
                        if (homeIndicator == null) {
                            homeIndicator = new HomeIndicatorLayer(context);
                            host.addIndicatorView(homeIndicator);
                        }
                        homeIndicator.show();
                        homeIndicator.setBottomClipY(host.getContentContainer().getTop());
                    }
                    if (callback != null) {
                        callback.onVerticalDragStart();
                    }
                }
                if (horizontalSwiping) {
                    // Distance is measured from where the swipe started and drops to zero if the
                    // finger crosses back past that point. For example, with maxHorizontalDragDist
                    // 200, a left swipe 100 px past its start gives -100 and progress -0.5; at 300
                    // px the progress clamps to -1.
                    swipeDistance = Math.abs(x - swipeStartX);
                    if (swipeFromRight) {
                        swipeDistance = x > swipeStartX ? 0 : swipeDistance;
                    } else {
                        swipeDistance = x < swipeStartX ? 0 : swipeDistance;
                    }
                    swipeDistance = swipeFromRight ? -swipeDistance : swipeDistance;
                    float maxDist = swipeFromRight ? maxHorizontalDragDist : maxHorizontalDragDist;
                    swipeProgress = Math.max(-1f, Math.min(1f, swipeDistance / maxDist));
                    dragIndicator.setDragProgress(swipeProgress);
                } else if (verticalSwiping) {
                    int d = Math.round(y - swipeStartY);
                    if (homeIndicator != null) {
                        homeIndicator.setDragDist(d);
                    }
                    verticalDragDistance = d;
                    if (callback != null) {
                        callback.onVerticalDragProgress(d);
                    }
                }
                return;
            }
            // A second finger ends the gesture as if it had lifted, and the flag stops a third
            // finger from ending it again.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (multiTouch) {
                    return;
                }
                multiTouch = true;
                onTouchUp();
                return;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                multiTouch = false;
                onTouchUp();
                return;
            }
            default:
                return;
        }
    }

    /**
     * 手势结束处理
     */
    private void onTouchUp() {
        // Units of 1000 give pixels per second, capped at maxFlingVelocity; the clear lets the
        // next gesture start from nothing.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float xVelocity = velocityTracker.getXVelocity();
        velocityTracker.clear();
        touchOnContent = false;
        touchOnHome = false;
        // The setting is read again, and if it was turned off mid-swipe, control falls through to
        // the vertical check.
        if (horizontalSwiping && (switchWindowSwipeEnabled && SettingsManager.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true))) {
            horizontalSwiping = false;
            handleSwipeRelease(xVelocity);
            verticalDragDistance = 0;
            horizontalSwiping = false;
            verticalSwiping = false;
            return;
        }
        // During a vertical drag the progress stays 0, so neither direction commits and any drag
        // indicator animates back. verticalDragDistance is cleared only after handleSwipeRelease,
        // because its threshold test reads it.
        if (verticalSwiping && verticalGestureEnabled) {
            verticalSwiping = false;
            handleSwipeRelease(xVelocity);
            if (callback != null) {
                callback.onVerticalDragEnd();
            }
        }
        verticalDragDistance = 0;
        horizontalSwiping = false;
        verticalSwiping = false;
    }

    /**
     * 横滑手势释放判断
     */
    private void handleSwipeRelease(float velocity) {
        // Clamping makes exactly 1 reachable. Otherwise the swipe needs a velocity above the
        // minimum: progress 0.3 at 800 px/s with a minimum of 50 commits, while 0.3 at 0 px/s
        // animates back.
        boolean isFling = ((swipeProgress == 1) || ((swipeProgress > 0) && (velocity > minFlingVelocity)));
        // When back is not possible, the forward test still runs, but positive progress cannot
        // pass it, so the indicator animates back.
        if (isFling && swipeCanGoBack) {
            if (callback != null) {
                callback.onSwipeCompleted();
            }
            if (dragIndicator != null) {
                dragIndicator.finishSwipe();
            }
        } else {
            isFling = ((swipeProgress == -1) || ((swipeProgress < 0) && (velocity < -minFlingVelocity)));
            if (isFling && swipeCanGoForward) {
                if (callback != null) {
                    callback.onSwipeCancelled();
                }
                if (dragIndicator != null) {
                    dragIndicator.finishSwipe();
                }
            } else {
                if (dragIndicator != null) {
                    dragIndicator.animateBack(true);
                }
            }
        }
        // Runs after every release. An indicator at its maximum reports onHomeGestureReachMax, and
        // the indicator always finishes its drag. Without one, a drag of 150 px against a
        // threshold of 120 reports onHomeGestureTriggered; a horizontal swipe leaves the distance
        // at 0.
        if (homeIndicator != null) {
            if (homeIndicator.isReachMax()) {
                if (callback != null) {
                    callback.onHomeGestureReachMax();
                }
            }
            homeIndicator.finishDrag();
        } else if (Math.abs(verticalDragDistance) > maxVerticalDragDist) {
            if (callback != null) {
                callback.onHomeGestureTriggered();
            }
        }
        swipeProgress = 0;
    }

    /**
     * 隐藏并重置指示器
     */
    public void reset() {
        // Only the indicators are hidden or reset; gesture state fields are left as they are.
        if (homeIndicator != null) {
            homeIndicator.hide();
        }
        if (dragIndicator != null) {
            dragIndicator.reset();
        }
    }
}
