/*
 * Horizontal paging container that lays its children side by side, one pager width plus tabMargin
 * apart, and shows a tab by setting scrollX to tab * (width + tabMargin). Every switch goes
 * through setCurrentTab. An immediate switch scrolls and notifies at once. A smooth one records
 * nextTab and starts the Scroller, and computeScroll commits currentTab and calls the listeners
 * when the animation ends. onInterceptTouchEvent detects horizontal drags, onTouchEvent scrolls
 * them, and on release the pager flicks to an adjacent tab or snaps to the nearest one. Views
 * registered as TouchFilter can claim a gesture in dispatchTouchEvent and then receive it
 * directly, bypassing the drag logic; in cycle mode out-of-range tabs wrap around.
 */
package com.uc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class LMTabPager extends ViewGroup {
    /**
     * Implemented by views that may claim a touch gesture. dispatchTouchEvent casts each
     * registered filter to View, so implementers must be views inside this pager's hierarchy.
     * shouldHandle is asked only on ACTION_DOWN, and only when the touch lands inside the view's
     * hit rect.
     */
    public interface TouchFilter {
        boolean shouldHandle(MotionEvent event);
    }

    /**
     * Quintic ease-out used for smooth switches: 1 + (t - 1)^5 maps 0 to 0 and 1 to 1. At t = 0.5
     * it already gives 1 - 0.03125 = 0.96875, so most of the distance is covered early.
     */
    private static final Interpolator QUINT_OUT_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float input) {
            float f = input - 1.0F;
            return 1.0F + f * f * f * f * f;
        }
    };

    public static final int OVER_SCROLLED_STYLE_BOUNCE = 3;
    public static final int OVER_SCROLLED_STYLE_DISABLE = 0;
    private static final int SCROLL_STATE_AUTO = 2;
    private static final int SCROLL_STATE_DRAG = 1;
    private static final int SCROLL_STATE_IDLE = 0;
    public static final int TAB_INVALID = -999;
    /**
     * Scratch offset that translates this pager's touch coordinates into the coordinate space of
     * the claimed filter view's parent. It is computed on ACTION_DOWN and kept, so the later
     * events of that gesture are translated the same way.
     */
    private int[] childLocation = new int[2];
    private boolean childDrawingCache = false;
    /**
     * While true, onInterceptTouchEvent and onTouchEvent fall back to plain ViewGroup behaviour,
     * so the pager neither starts nor continues a drag.
     */
    private boolean childTouched = false;
    /**
     * Stays TAB_INVALID until the first onMeasure posts setCurrentTab(0, false).
     */
    protected int currentTab = TAB_INVALID;
    /**
     * The default REPEAT style leaves drag deltas untouched past the ends. The constant is
     * declared further down but, being a compile-time constant, is usable here.
     */
    private int overScrolledStyle = OVER_SCROLLED_STYLE_REPEAT;
    protected int tabMargin = 0;
    private long downTime;
    private float downX = 0;
    private float downY = 0;
    private float lastX = 0;
    /**
     * Divides drag movement past an end under the BOUNCE style; 1 means no damping.
     */
    private int edgeDragDivisor = 1;
    protected TabChangeListener listener;
    /**
     * Target of a running smooth switch. setCurrentTab sets it, and computeScroll clears it when
     * the Scroller finishes, as does an immediate switch.
     */
    private int nextTab = TAB_INVALID;
    /**
     * Cleared at the start of every setCurrentTab call, and after its first onTabChanged.
     */
    private TabChangeListener oneShotListener;
    private Scroller scroller;
    private int scrollDuration = 450;
    private boolean passThroughEnabled;
    private boolean cycle;
    private boolean needsInitialScroll = true;
    private boolean dynamicDuration = true;

    private float dragDuration;
    private int scrollState = SCROLL_STATE_IDLE;
    private View touchTargetView;
    private List<TouchFilter> touchFilters;
    private int touchSlop;
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    private boolean verticalLocked = false;
    /**
     * Records which end the current drag has crossed. It stays set until the gesture ends, so
     * BOUNCE damping keeps applying even after the drag comes back inside the range.
     */
    private int edgeState = SCROLL_STATE_IDLE;
    private boolean beingDragged = false;
    private boolean drawAllChildren = false;
    private boolean ignoreChildTouch = false;
    private boolean dragSwitchEnabled = true;

    public static final int OVER_SCROLLED_STYLE_REPEAT = 1;

    private static final int EDGE_INVILID = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;


    /**
     * Without attributes the Interpolator constructor is used; the attribute constructors always
     * use the quintic ease-out.
     */
    public LMTabPager(final Context context) {
        this(context, QUINT_OUT_INTERPOLATOR);
    }

    public LMTabPager(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LMTabPager(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(QUINT_OUT_INTERPOLATOR);

    }

    public LMTabPager(final Context context, final Interpolator interpolator) {
        super(context);
        init(interpolator);
    }

    /**
     * Applies the flag stored by the overridden setDrawingCacheEnabled to every child that is not
     * GONE. It runs only from the first onMeasure.
     */
    @SuppressWarnings({
            "deprecation"
    })
    private void setChildDrawingCacheEnabled(final boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                v.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * Duplicates are ignored. Filters are checked in insertion order on ACTION_DOWN, and the first
     * one that is hit and accepts wins.
     */
    public void addTouchFilter(final TouchFilter filter) {
        if (!touchFilters.contains(filter)) {
            touchFilters.add(filter);
        }
    }

    /**
     * With dynamicDuration on, duration = scrollDuration * (|delta| / pageWidth + 1) / 2, capped
     * at 600 ms. With scrollDuration 450 and a 1000 px page, delta 500 gives 450 * 1.5 / 2 = 337
     * ms and delta 1000 gives 450 ms. Delta 3000 gives 900, which is capped to 600. With
     * dynamicDuration off or a zero page width, the plain scrollDuration is returned.
     */
    protected int computeDuration(final int delta) {
        float duration = scrollDuration;
        if (dynamicDuration) {
            final float width = getMeasuredWidth() + tabMargin;
            if (width > 0) {
                final float pageDelta = Math.abs(delta) / width + 1;
                duration = scrollDuration * pageDelta / 2;
                duration = Math.min(duration, 600);
            }
        }
        return (int) duration;
    }

    public void removeTouchFilter(final TouchFilter filter) {
        touchFilters.remove(filter);
    }

    /**
     * Runs during the draw pass. While the Scroller runs, it moves the view and invalidates to get
     * another frame. Once the Scroller reports finished with a nextTab pending, the switch is
     * committed: state goes idle and currentTab takes nextTab, clamped unless cycling. nextTab is
     * cleared before any callback, so listeners see a settled pager.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();

        } else {
            if (nextTab != TAB_INVALID) {
                scrollState = SCROLL_STATE_IDLE;

                final int pastTab = currentTab;
                if (cycle) {
                    currentTab = nextTab;
                } else {
                    currentTab = clampTab(nextTab);
                }
                nextTab = TAB_INVALID;

                // notifyTabChanged may remap currentTab in cycle mode, so the listeners below read
                // the field again and get the wrapped index.
                notifyTabChanged(currentTab, pastTab);
                if (listener != null) {
                    listener.onTabChanged(currentTab, pastTab);
                }
                if (oneShotListener != null) {
                    oneShotListener.onTabChanged(currentTab, pastTab);
                    oneShotListener = null;
                }
            }
        }
    }

    /**
     * Lets a gesture claimed by a TouchFilter fall back to normal dispatch when the filter view
     * does not consume ACTION_DOWN or ACTION_MOVE.
     */
    public void enablePassThrough() {
        passThroughEnabled = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }

        final long drawingTime = getDrawingTime();
        // At the cycle seam one extra copy is drawn, shifted by the whole strip. With 3 children
        // and a 100 px page, the last child laid out at 200 is drawn at 200 - 300 = -100, left of
        // tab 0, when scrollX is negative. Otherwise the first child is drawn at 300, right of the
        // last tab.
        if (cycle) {
            int scrollX = getScrollX();
            if (scrollX < 0) {
                canvas.save();
                canvas.translate(-(getWidth() + tabMargin) * count, 0);
                drawChild(canvas, getChildAt(count - 1), drawingTime);
                canvas.restore();
            } else {
                canvas.save();
                canvas.translate((getWidth() + tabMargin) * count, 0);
                drawChild(canvas, getChildAt(0), drawingTime);
                canvas.restore();
            }
        }
        // Unless drawAllChildren is set, an idle pager draws only the current tab, and a switch
        // between adjacent tabs draws only those two. Any other case, such as a jump over several
        // tabs or a drag with no nextTab, draws every child.
        boolean normalDraw = drawAllChildren;

        if (normalDraw == false) {
            normalDraw = scrollState == SCROLL_STATE_IDLE && !beingDragged && nextTab == TAB_INVALID;
            if (normalDraw) {
                final View tabView = getTabView(currentTab);
                drawChild(canvas, tabView, drawingTime);
                return;
            }
        }

        if (!normalDraw) {
            if (isValidTab(nextTab) && Math.abs(currentTab - nextTab) == 1) {
                final View curTabView = getTabView(currentTab);
                drawChild(canvas, curTabView, drawingTime);
                final View nextTabView = getTabView(nextTab);
                drawChild(canvas, nextTabView, drawingTime);
                return;
            }
        }

        for (int i = 0; i < count; i++) {
            drawChild(canvas, getChildAt(i), drawingTime);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Each ACTION_DOWN starts a fresh claim. The filter views are hit-tested against the touch
        // point, and the first one that contains it and whose shouldHandle returns true becomes
        // touchTargetView.
        if (action == MotionEvent.ACTION_DOWN) {
            touchTargetView = null;
            boolean touchedFilteredView = false;
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            final Rect globalRect = new Rect();

            for (final TouchFilter filter : touchFilters) {
                final View v = (View) filter;
                if (v.getVisibility() != VISIBLE) {
                    continue;
                }

                // check view hierachy
                boolean localVisible = true;
                if (childLocation == null || childLocation.length < 2) {
                    throw new IllegalArgumentException("location must be an array of two integers");
                }
                childLocation[0] = 0;
                childLocation[1] = 0;
                // Walks from the filter's parent up to this pager, adding scroll minus left/top
                // for every ancestor in between, then adds this pager's own scroll. The result is
                // that x + offset lands in the parent's coordinates, the same space getHitRect
                // reports. A view whose parent chain does not reach this pager is skipped.
                ViewParent p = v.getParent();
                if (p instanceof View) {
                    View direct = (View) p;
                    ViewParent c = p;
                    while (direct != null && c != this) {
                        childLocation[0] += (direct.getScrollX() - direct.getLeft());
                        childLocation[1] += (direct.getScrollY() - direct.getTop());
                        c = direct.getParent();
                        if (c != null && (c instanceof View)) {
                            direct = (View) c;
                        } else {
                            direct = null;
                        }
                    }
                    if (c == this) {
                        childLocation[0] += this.getScrollX();
                        childLocation[1] += this.getScrollY();
                    } else {
                        localVisible = false;
                    }
                } else {
                    localVisible = false;
                }

                if (!localVisible) {
                    continue;
                }

                final int xOffset = childLocation[0];
                final int yOffset = childLocation[1];

                final int targetX = x + xOffset;
                final int targetY = y + yOffset;

                v.getHitRect(globalRect);

                if (globalRect.contains(targetX, targetY)) {
                    if (filter.shouldHandle(ev)) {
                        touchedFilteredView = true;
                        touchTargetView = v;
                        break;
                    }
                }
            }
            // Setting childTouched makes the pager's own intercept and touch handling stand aside
            // for the rest of the gesture.
            if (touchedFilteredView) {
                childTouched = true;
            }

        }

        boolean result = false;
        // Without a claimed view, or with drag switching off, events take the normal ViewGroup
        // path.
        if (touchTargetView == null || !dragSwitchEnabled) {
            result = super.dispatchTouchEvent(ev);
        } else {
            // The raw coordinates are saved because setLocation changes the event in place. The
            // claimed view then gets the event in its own coordinates: offset minus its left/top.
            final float rawX = ev.getX();
            final float rawY = ev.getY();
            ev.setLocation(ev.getX() + childLocation[0] - touchTargetView.getLeft(), ev.getY() + childLocation[1] - touchTargetView.getTop());
            result = touchTargetView.dispatchTouchEvent(ev);

            // On pass-through the claim is dropped. A copy of the event, turned into ACTION_DOWN
            // at the original coordinates, then starts a normal dispatch, so the pager's drag
            // detection can pick up the gesture.
            if (passThroughEnabled && result == false && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                if (touchTargetView != null) {
                    this.childTouched = false;
                    touchTargetView = null;
                }
                final MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                down.setLocation(rawX, rawY);
                result = super.dispatchTouchEvent(down);
                down.recycle();
            }
        }

        // The claim ends with the gesture, so the next ACTION_DOWN is hit-tested again.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && touchTargetView != null) {
            this.childTouched = false;
            touchTargetView = null;
        }
        return result;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Focus moving left or right past the focused view switches tabs smoothly. At the first or
        // last tab the move goes to the default handling.
        if (direction == FOCUS_LEFT) {
            if (getCurrentTab() > 0) {
                setCurrentTab(getCurrentTab() - 1, true);
                return true;
            }
        } else if (direction == FOCUS_RIGHT) {
            if (getCurrentTab() < getChildCount() - 1) {
                setCurrentTab(getCurrentTab() + 1, true);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void draw(Canvas canvas) {
        // Errors as well as exceptions from the framework draw pass are caught here and go no
        // further.
        try {
            super.draw(canvas);
        } catch (Throwable e) {
            // drawing errors are ignored
        }
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
    }

    protected View getTabView(final int index) {
        return getChildAt(index);
    }

    public void setDrawAllChildren(final boolean draw) {
        drawAllChildren = draw;
    }

    public View getTabAt(final int tab) {
        if (tab >= 0 && tab < getChildCount()) {
            return getChildAt(tab);
        }
        return null;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public View getCurrentTabView() {
        return getTabAt(currentTab);
    }

    public int getNextTab() {
        return nextTab;
    }

    public int getOverScrolledStyle() {
        return overScrolledStyle;
    }

    /**
     * Scroll offset of the last tab, used as the right bound for drag edge detection. With 4
     * children, a 100 px width and a 10 px margin it is 110 * 3 = 330.
     */
    protected float getRightEdge() {
        return (getWidth() + tabMargin) * (getChildCount() - 1);
    }

    /**
     * Negative length of the whole strip plus one margin. With 4 children, width 100 and margin 10
     * it is -(110 * 4) + 10 = -430.
     */
    protected int getRightEdgeEffectDx() {
        return -(getWidth() + tabMargin) * getChildCount() + tabMargin;
    }

    public int getScrollDuration() {
        return scrollDuration;
    }

    public int getTabMargin() {
        return tabMargin;
    }

    /**
     * Shared by every constructor. The pager is made focusable so unhandled focus moves reach
     * dispatchUnhandledMove. setWillNotDraw(false) is needed because a ViewGroup skips its own
     * drawing by default. Cycling starts off.
     */
    protected void init(final Interpolator interpolator) {
        final Context context = getContext();
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        scroller = new Scroller(context, interpolator);
        touchFilters = new ArrayList<TouchFilter>();
        touchTargetView = null;
        setFocusable(true);
        setWillNotDraw(false);
        cycle = false;
    }

    protected boolean isValidTab(final int tab) {
        if (tab < getChildCount() && tab >= 0) {
            return true;
        }
        return false;
    }

    public boolean isAutoScrolling() {
        return scrollState == SCROLL_STATE_AUTO;
    }

    public boolean isBeingDragged() {
        return beingDragged;
    }

    public boolean isDragging() {
        return scrollState == SCROLL_STATE_DRAG;
    }

    protected boolean isReachRightEdge() {
        return currentTab == getChildCount() - 1;
    }

    public boolean isScrolling() {
        return scrollState != SCROLL_STATE_IDLE;
    }

    /**
     * Forces a tab into 0..childCount-1: -1 becomes 0, and 7 with 5 children becomes 4. With no
     * children it yields 0.
     */
    protected int clampTab(final int tab) {
        return Math.max(0, Math.min(tab, getChildCount() - 1));
    }

    /**
     * In cycle mode, a tab outside 0..childCount-1 is a wrapped position reached by scrolling past
     * an end. With 3 children, -1 maps to 2 and 3 maps to 0. The pager then jumps to the mapped
     * tab without animation, and onTabSelected receives that tab. Indices that still fall outside
     * the range, such as 4 here, are passed on unchanged.
     */
    protected void notifyTabChanged(final int tab, final int pastTab) {
        if (cycle) {
            final int childCount = getChildCount();
            if (tab < 0 || childCount <= tab) {

                int realCurTab = 0;
                if (tab < 0) {
                    realCurTab = childCount + tab;
                } else {
                    realCurTab = childCount - tab;
                }
                if (realCurTab >= 0 && realCurTab < childCount) {

                    // Setting childTouched first stops the nested notifyTabChanged, which
                    // snapToNearestTab(false) reaches through setCurrentTab, from entering this
                    // block again. A scroll still in progress is settled and the drag state reset
                    // before the jump.
                    if (!childTouched) {
                        this.childTouched = true;
                        if (scrollState != SCROLL_STATE_IDLE) {
                            snapToNearestTab(false);
                            beingDragged = false;
                            verticalLocked = false;
                            edgeState = EDGE_INVILID;
                        }
                    }
                    currentTab = realCurTab;
                    scrollTo(realCurTab * (getMeasuredWidth() + tabMargin), 0);
                    this.childTouched = false;
                    onTabSelected(realCurTab);
                    return;
                }
            }
        }
        onTabSelected(tab);

    }

    /**
     * Hook for subclasses, called with the resolved tab after each switch; it is empty here.
     */
    protected void onTabSelected(int tab) {

    }

    /**
     * Rounds scrollX to the nearest page with floor((scrollX + width / 2) / width), where width /
     * 2 is integer division. With width 1000, scrollX 1499 gives 1.999 -> 1 and 1500 gives 2.
     * floor keeps negative offsets right: -600 gives -0.1 -> -1, which setCurrentTab clamps to 0
     * unless cycling. A zero width, as before measure, does nothing.
     */
    protected void snapToNearestTab(boolean smoothScroll) {
        int width = getMeasuredWidth() + tabMargin;
        if (width == 0) {
            return;
        }
        setCurrentTab((int) Math.floor((getScrollX() + width / 2) / (float) width), smoothScroll);
    }

    public void setCurrentTab(int tab, boolean smoothScroll) {
        oneShotListener = null;
        // A smooth switch is ignored while the Scroller is still running. Otherwise the target is
        // clamped unless cycling, stored in nextTab, and the Scroller started. Listeners get
        // onTabSwapped now and onTabChanged from computeScroll when it finishes.
        if (smoothScroll) {
            if (!scroller.isFinished()) {
                return;
            }
            final boolean validTab = isValidTab(tab);
            if (!validTab && !cycle) {
                if (oneShotListener != null) {
                    oneShotListener = null;
                }
            }
            if (!cycle) {
                tab = clampTab(tab);
            }
            nextTab = tab;
            final int sx = getScrollX();
            final int dx = tab * (getMeasuredWidth() + tabMargin) - sx;
            // Already at the target, so no scroll is started. invalidate leads to a draw whose
            // computeScroll finds the Scroller finished and commits nextTab, so onTabChanged still
            // fires.
            if (dx == 0) {
                invalidate();
                return;
            }
            final int duration = computeDuration(dx);
            scrollState = SCROLL_STATE_AUTO;
            scroller.startScroll(sx, 0, dx, 0, duration);
            if (listener != null) {
                listener.onTabSwapped(nextTab, currentTab);
            }
            if (oneShotListener != null) {
                oneShotListener.onTabSwapped(nextTab, currentTab);
            }
        } else {
            scroller.abortAnimation();
            if (nextTab != TAB_INVALID) {
                nextTab = TAB_INVALID;
                scrollState = SCROLL_STATE_IDLE;
            }
            int pastTab = currentTab;
            if (cycle) {
                currentTab = tab;
            } else {
                currentTab = Math.max(0, Math.min(tab, getChildCount() - 1));
            }
            // An immediate switch scrolls at once and notifies synchronously; any pending smooth
            // switch is dropped.
            scrollTo(currentTab * (getMeasuredWidth() + tabMargin), 0);
            notifyTabChanged(currentTab, pastTab);
            if (listener != null) {
                listener.onTabChanged(currentTab, pastTab);
            }
            if (oneShotListener != null) {
                oneShotListener.onTabChanged(currentTab, pastTab);
                oneShotListener = null;
            }
        }

        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // A gesture claimed by a TouchFilter view is left to the default ViewGroup decision.
        if (childTouched) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getAction();

        // The end of a gesture resets the drag and vertical-lock flags and lets children get the
        // event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // allow children to handle events
            beingDragged = false;
            verticalLocked = false;
            return false;
        }

        // Mid-gesture decisions are sticky: once dragging, every later event is intercepted; once
        // locked vertically, none is.
        if (action != MotionEvent.ACTION_DOWN) {
            if (beingDragged) {
                return true;
            }
            if (verticalLocked) {
                return false;
            }
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (dragSwitchEnabled) {
                    final float dX = Math.abs(x - downX);
                    final float dY = Math.abs(y - downY);
                    // Horizontal movement beyond touchSlop that exceeds the vertical movement
                    // starts a drag. Vertical movement beyond touchSlop instead leaves the rest of
                    // the gesture to the children.
                    if (dX > touchSlop && dX > dY) {
                        beingDragged = true;
                        scrollState = SCROLL_STATE_DRAG;
                    } else if (dY > touchSlop) {
                        verticalLocked = true;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                downTime = System.currentTimeMillis();
                // A touch during a smooth switch catches the pager at once, without waiting for
                // touchSlop.
                if (scrollState == SCROLL_STATE_AUTO) {
                    beingDragged = true;
                    scrollState = SCROLL_STATE_DRAG;
                } else {
                    beingDragged = false;
                }
                verticalLocked = false;
                break;
        }
        // Every child gets a synthetic ACTION_CANCEL at (0, 0), so none keeps pressed or tracking
        // state once the pager takes the gesture.
        if (beingDragged) {
            // send cancel to all children
            final MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                child.dispatchTouchEvent(cancel);
            }
            cancel.recycle();
        }

        // if ignoreChildTouch set true,the pager will not give back.
        return beingDragged | ignoreChildTouch;
    }

    @SuppressLint({
            "DrawAllocation"
    })
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each visible child takes the slot after the previous one, stepping by this pager's full
        // width plus tabMargin. With no GONE children, tab i starts at paddingLeft + i * (width +
        // tabMargin); GONE children take no slot. All children are top-aligned at paddingTop.
        final int childCount = getChildCount();
        int width = r - l;
        int next = getPaddingLeft();
        final int vCenter = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                v.layout(next, vCenter, v.getMeasuredWidth() + next, v.getMeasuredHeight() + vCenter);
                next += width + tabMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int measuredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int measuredHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Children are measured to exactly the inner size minus padding, so each one fills one
        // page.
        this.widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        this.heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                v.measure(this.widthMeasureSpec, this.heightMeasureSpec);
            }
        }
        // Runs only on the first measure. If no tab has been set, the switch to tab 0 is posted so
        // it runs after this pass, once the width used for the scroll offset is known. The stored
        // drawing-cache flag is also applied here.
        if (needsInitialScroll) {
            if (currentTab == TAB_INVALID) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentTab(0, false);
                    }
                });
            }
            setChildDrawingCacheEnabled(childDrawingCache);
            needsInitialScroll = false;
        }
    }

    /**
     * Because the call is not forwarded, ancestors are not told either, and this pager's
     * onInterceptTouchEvent keeps seeing every gesture.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
        // intentionally empty: children cannot disallow interception
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }



    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the shown page aligned when the size changes. The pending tab, or else the current
        // one, is placed at tab * (newWidth + tabMargin): tab 2 at width 1080 with no margin goes
        // to 2160. A running animation is aborted, and a pending nextTab is then committed by
        // computeScroll because the Scroller reports finished.
        final int tab = nextTab == TAB_INVALID ? currentTab : nextTab;
        final int sx = tab * (w + tabMargin);
        if (sx != getScrollX() || scrollState != SCROLL_STATE_IDLE) {
            scroller.abortAnimation();
            scrollTo(sx, getScrollY());

        }

    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (childTouched) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false; // Don't handle edge touches.
        }

        final int action = ev.getAction();

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // A touch during a smooth switch stops the animation where it is; nextTab stays
                // set, so the next computeScroll commits it.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                lastX = x;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragSwitchEnabled) {
                    if (!beingDragged) {
                        float dx = Math.abs(x - downX);
                        float dy = Math.abs(y - downY);
                        if (dx > touchSlop && dx > dy) {
                            lastX = x;
                            beingDragged = true;
                            scrollState = SCROLL_STATE_DRAG;
                        }
                    }

                    if (beingDragged) {
                        // newDx is the finger's movement since the last event, inverted: moving
                        // the finger left by 20 px scrolls the content by +20.
                        float newDx = lastX - x;
                        lastX = x;
                        float futureX = getScrollX() + newDx;
                        float futureEdgeX = getRightEdge();
                        // Without cycling, the first move that would cross an end fixes edgeState
                        // for the rest of the drag.
                        if (edgeState == EDGE_INVILID) {
                            if (futureX < 0 && !cycle) {
                                edgeState = EDGE_LEFT;
                            } else if (futureX > futureEdgeX && !cycle) {
                                edgeState = EDGE_RIGHT;
                            }
                        }

                        if (edgeState != EDGE_INVILID) {
                            // REPEAT lets the drag go past the end as it is. DISABLE drops this
                            // move and re-arms detection. BOUNCE divides the move by
                            // edgeDragDivisor, so 30 px becomes 10 px with a divisor of 3.
                            switch (overScrolledStyle) {
                                case OVER_SCROLLED_STYLE_REPEAT:
                                    break;
                                case OVER_SCROLLED_STYLE_DISABLE:
                                    edgeState = EDGE_INVILID;
                                    newDx = 0;
                                    break;
                                case OVER_SCROLLED_STYLE_BOUNCE:
                                    newDx = newDx / edgeDragDivisor;
                                    break;

                            }

                        }

                        if (newDx != 0) {
                            scrollBy((int) newDx, 0);
                        }

                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    snapToNearestTab(true);
                    beingDragged = false;
                    verticalLocked = false;
                    edgeState = SCROLL_STATE_IDLE;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    // A release counts as a flick when the average speed over the whole gesture
                    // exceeds 0.3 px/ms. 150 px in 300 ms is 0.5 and flicks, while 60 px in 400 ms
                    // is 0.15 and snaps to the nearest tab instead. A flick with the finger moving
                    // left goes to the next tab and moving right to the previous one; no flick
                    // switch happens while currentTab is negative.
                    dragDuration = System.currentTimeMillis() - downTime;
                    float totalDxOfAction = (x - downX);
                    final boolean isFlick = (Math.abs(totalDxOfAction) / dragDuration > 0.3f);
                    if (isFlick) {
                        final boolean isPositive = totalDxOfAction < 0 ? true : false;
                        if (currentTab >= 0) {
                            if (isPositive) {
                                setCurrentTab(currentTab + 1, true);
                            } else {
                                setCurrentTab(currentTab - 1, true);
                            }
                        }
                    } else {
                        snapToNearestTab(true);
                    }
                    beingDragged = false;
                    verticalLocked = false;
                    edgeState = SCROLL_STATE_IDLE;
                }
                break;
        }
        // Every event that reaches this point is consumed, so the pager keeps receiving the rest
        // of the gesture.
        return true;
    }

    /**
     * Cycling turns off tab clamping and edge detection, and turns on wrap-around drawing and tab
     * remapping.
     */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setDragSwitchEnable(boolean enable) {
        this.dragSwitchEnabled = enable;
    }

    /**
     * Stores the flag for the children instead of applying it to the pager. It is applied only
     * once, in the first onMeasure; calls after that only update the stored value.
     */
    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        childDrawingCache = enabled;
    }

    public void setDynamicDurationEnabled(boolean enabled) {
        dynamicDuration = enabled;
    }

    /**
     * Divisor for drag movement past an end under BOUNCE; values above 1 damp it.
     */
    public void setEdgeBouceDragger(int divisor) {
        edgeDragDivisor = divisor;
    }

    /**
     * When set, onInterceptTouchEvent returns true at its end even without a drag, taking those
     * gestures away from children.
     */
    public void setIgnoreChild(boolean ignore) {
        this.ignoreChildTouch = ignore;
    }

    public void setListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public void setOverScrollListener(EmptyMarker listener) {
    }

    public void setOverScrolledStyle(int overScrolledStyle) {
        this.overScrolledStyle = overScrolledStyle;
    }

    public void setScrollDuration(int scroll) {
        scrollDuration = scroll;
    }

    /**
     * The margin changes every child position and tab scroll offset, hence the new layout.
     */
    public void setTabMargin(int tabMargin) {
        this.tabMargin = tabMargin;
        requestLayout();
    }

}
