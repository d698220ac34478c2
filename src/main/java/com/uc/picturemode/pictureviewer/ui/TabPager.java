package com.uc.picturemode.pictureviewer.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager of full-size tabs laid side by side, tab n starting at n * (width + pageMargin).
 * A drag moves the tabs with the finger; on release (or a fling) it settles on the nearest tab and
 * tells the listener. Subclasses supply the pages (populate, getViewAt) and the scroll range
 * (getRightEdge, isInRange, clampToRange).
 * Scrolling is reported to the listener's onTabRemoved as the offset from the current tab
 * (negative toward the previous tab); the implementers read it as a drag offset.
 */
public abstract class TabPager extends ViewGroup {
    public static final int OVER_SCROLLED_STYLE_DISABLE = 0;
    public static final int OVER_SCROLLED_STYLE_BOUNCE = 3;
    /** Past the last tab the current tab stretches and bounces back (TabBounceAnimator). */
    public static final int OVER_SCROLLED_STYLE_STRETCH = 4;
    public static final int TAB_INVALID = -999;

    /** A child that scrolls sideways by itself and tells whether a touch falls inside it. */
    public interface ScrollableChild {
        boolean isTouchInside(MotionEvent ev);
    }

    /** A page registered with addTab: its position, and whether it keeps a touch for itself. */
    public interface TabItem {
        int getTabIndex();

        boolean handleTouchEvent(MotionEvent ev);
    }

    private static final int SCROLL_DURATION = 400;
    private static final int MIN_FLING_VELOCITY_DP = 400;

    protected int currentTab = 0;
    protected int pageMargin = 0;
    protected TabPagerListener tabChangeListener;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private int nextTab = TAB_INVALID;
    private boolean animating;
    private boolean dragging;
    private boolean scrollLocked;
    private boolean needCancelFling;
    private int overScrolledStyle = OVER_SCROLLED_STYLE_BOUNCE;
    private int edgeDragDivisor = 3;
    private float downX;
    private float downY;
    private float lastX;
    private final List<TabItem> tabItems = new ArrayList<>();
    private View dragView;
    private TabTransitionAnimator transitionAnimator;
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    public TabPager(Context context) {
        this(context, null);
    }

    public TabPager(Context context, Interpolator interpolator) {
        super(context);
        scroller = interpolator != null ? new Scroller(context, interpolator) : new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Builds the edge animator with the listeners set so far; called once after construction. */
    public void initialize() {
        currentTab = 0;
        nextTab = TAB_INVALID;
        transitionAnimator = new TabBounceAnimator(animatorListener, animatorUpdateListener);
    }

    /** Told of every frame of the edge bounce. */
    public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animatorUpdateListener = listener;
    }

    /** Told when the edge bounce starts and ends. */
    public void setAnimatorUpdateListener(Animator.AnimatorListener listener) {
        animatorListener = listener;
    }

    /** Registers a page; the page view itself is added by the caller. */
    public void addTab(TabItem tab) {
        if (tab != null && !tabItems.contains(tab)) {
            tabItems.add(tab);
        }
    }

    /** Unregisters a page and takes its view out of the pager. */
    public void removeTab(TabItem tab) {
        tabItems.remove(tab);
        if (tab instanceof View && ((View) tab).getParent() == this) {
            removeView((View) tab);
        }
    }

    public View findViewAt(int tab) {
        return getViewAt(tab);
    }

    /** The tab view the last drag started on. */
    public View getDragView() {
        return dragView;
    }

    private TabItem findTabItem(View view) {
        for (TabItem item : tabItems) {
            if (item == view) {
                return item;
            }
        }
        return null;
    }

    public void setListener(TabPagerListener listener) {
        tabChangeListener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** The tab a running scroll is heading for, or the current tab when idle. */
    public int getNextTab() {
        return nextTab != TAB_INVALID ? nextTab : currentTab;
    }

    public View getCurrentTabView() {
        return getViewAt(currentTab);
    }

    public int getTabMargin() {
        return pageMargin;
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        requestLayout();
    }

    public void setOverScrolledStyle(int style) {
        overScrolledStyle = style;
    }

    public void setEdgeBouceDragger(int divisor) {
        edgeDragDivisor = Math.max(1, divisor);
    }

    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }

    public void setScrollEnabled(boolean enabled) {
        setScrollLocked(!enabled);
    }

    /** Stops a running scroll; finished = true leaves the scroller at its end. */
    public void abortFling(boolean finished) {
        scroller.forceFinished(finished);
    }

    /** Drops a pending tab change and puts the current tab back in place. */
    public void resetScroll() {
        nextTab = TAB_INVALID;
        scroller.forceFinished(true);
        scrollTo(currentTab * (getWidth() + pageMargin), 0);
    }

    public void setNeedCancelFling(boolean cancel) {
        needCancelFling = cancel;
    }

    public boolean isNeedCancelFling() {
        return needCancelFling;
    }

    /** While a page animation runs, touches do not start a drag. */
    protected void setAnimating(boolean animating) {
        this.animating = animating;
    }

    protected boolean isAnimating() {
        return animating;
    }

    /** Duration of a scroll over the distance: the full duration for one page width, less for shorter moves. */
    protected int getScrollDuration(int distance) {
        int pageWidth = Math.max(1, getWidth() + pageMargin);
        float fraction = Math.min(1f, Math.abs(distance) / (float) pageWidth);
        return Math.max(SCROLL_DURATION / 4, (int) (SCROLL_DURATION * fraction));
    }

    /** Scrolls to the tab (clamped to the live range); the listener hears of it once it is reached. */
    public void scrollToTab(int tab, boolean smooth) {
        int target = clampToRange(tab);
        int width = getWidth();
        if (width <= 0 || !smooth) {
            scroller.forceFinished(true);
            scrollTo(target * (width + pageMargin), 0);
            finishTabChange(target);
            return;
        }
        nextTab = target;
        populate(target);
        if (tabChangeListener != null) {
            tabChangeListener.onTabTransitionStart(currentTab, target);
        }
        int startX = getScrollX();
        int dx = target * (width + pageMargin) - startX;
        scroller.startScroll(startX, 0, dx, 0, getScrollDuration(dx));
        invalidate();
    }

    private void finishTabChange(int target) {
        int oldTab = currentTab;
        nextTab = TAB_INVALID;
        currentTab = target;
        populate(target);
        if (tabChangeListener != null) {
            tabChangeListener.onTabTransitionEnd(oldTab, target);
            if (oldTab != target) {
                tabChangeListener.onTabChanged(target, oldTab);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextTab != TAB_INVALID) {
            finishTabChange(nextTab);
        }
    }

    /** Farthest scroll offset: the left of the last tab. */
    protected float getRightEdge() {
        return 0f;
    }

    /** Offset applied to the right edge effect. */
    protected int getRightEdgeEffectDx() {
        return 0;
    }

    protected View findVisibleViewAt(int tab) {
        View view = getViewAt(tab);
        return view != null && view.getVisibility() == View.VISIBLE ? view : null;
    }

    /** True when the current tab is the first or the last one. */
    protected boolean isReachEdge() {
        return currentTab <= 0 || currentTab * (getWidth() + pageMargin) >= getRightEdge();
    }

    public View getViewAt(int tab) {
        return tab >= 0 && tab < getChildCount() ? getChildAt(tab) : null;
    }

    protected boolean isInRange(int tab) {
        return tab >= 0 && tab < getChildCount();
    }

    protected int clampToRange(int tab) {
        return Math.max(0, Math.min(tab, getChildCount() - 1));
    }

    /** Makes sure the pages around the tab exist. */
    protected void populate(int tab) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && scroller.isFinished()) {
            scrollTo(currentTab * (w + pageMargin), 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (tabChangeListener != null) {
            tabChangeListener.onTabRemoved(l - currentTab * (getWidth() + pageMargin));
        }
    }

    /** A listener answering true to isInteractive takes the touches (interceptTabEvent), so no drag starts. */
    private boolean canDrag() {
        return !scrollLocked && !animating
                && (tabChangeListener == null || !tabChangeListener.isInteractive());
    }

    /** True when the page under the touch keeps it for itself (a zoomed picture pans). */
    private boolean tabKeepsTouch(MotionEvent ev) {
        TabItem item = findTabItem(getCurrentTabView());
        return item != null && item.handleTouchEvent(ev);
    }

    /** Ends a drag: settles on the nearest tab (or bounces at the edge) and tells the listener. */
    public void handleDragRelease() {
        handleDragRelease(0f);
    }

    private void handleDragRelease(float velocityX) {
        if (overScrolledStyle == OVER_SCROLLED_STYLE_STRETCH && transitionAnimator != null
                && getScrollX() > getRightEdge() && isReachEdge()) {
            transitionAnimator.playEdgeBounce(this);
        } else {
            settle(velocityX);
        }
        if (tabChangeListener != null) {
            tabChangeListener.onDragEnd();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                dragView = getCurrentTabView();
                if (transitionAnimator != null && transitionAnimator.isRunning()) {
                    transitionAnimator.cancel();
                }
                if (!scroller.isFinished() && needCancelFling) {
                    scroller.abortAnimation();
                    scrollTo(scroller.getFinalX(), scroller.getFinalY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (!dragging && canDrag() && dx > touchSlop && dx > dy && !tabKeepsTouch(ev)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragView = getCurrentTabView();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (canDrag() && Math.abs(ev.getX() - downX) > touchSlop) {
                        dragging = true;
                        lastX = ev.getX();
                    }
                    return true;
                }
                dragBy(lastX - ev.getX());
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    handleDragRelease(ev.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getXVelocity() : 0f);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private void dragBy(float dx) {
        float x = getScrollX() + dx;
        float right = getRightEdge();
        if (x < 0 || x > right) {
            if (overScrolledStyle == OVER_SCROLLED_STYLE_DISABLE) {
                x = Math.max(0, Math.min(x, right));
            } else {
                // Past an edge the tabs follow the finger at a fraction of its speed.
                x = getScrollX() + dx / edgeDragDivisor;
                if (overScrolledStyle == OVER_SCROLLED_STYLE_STRETCH && transitionAnimator != null && x > right) {
                    transitionAnimator.applyScrollProgress(this, getWidth(), (int) (x - right));
                }
            }
        }
        scrollTo((int) x, 0);
    }

    private void settle(float velocityX) {
        int pageWidth = getWidth() + pageMargin;
        if (pageWidth <= 0) {
            return;
        }
        int target;
        if (Math.abs(velocityX) > minFlingVelocity) {
            target = velocityX < 0 ? currentTab + 1 : currentTab - 1;
        } else {
            target = Math.round(getScrollX() / (float) pageWidth);
        }
        target = Math.max(currentTab - 1, Math.min(target, currentTab + 1));
        scrollToTab(isInRange(target) ? target : clampToRange(target), true);
    }
}
