/*
 * Adds to the base pager an on/off switch for touch paging, its own page transformer plus a
 * transformer list, and a linked pager that follows this one. onPageScrolled gives each non-decor
 * child its relative position. Scroll ratio and item changes are forwarded to the linked pager.
 * Exceptions thrown in layout, measure, focus, touch and item updates are caught and dropped. As a
 * WelleVex2CloseClickListener it answers an enclosing pager's question about whether it scrolls.
 */
package com.alrivik.feature.solvirex.viewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class QkSolviRexViewPagerEx extends QkSolviRexViewPager implements WelleVex2CloseClickListener {
    /**
     * Each transformer here runs on every non-decor child after pageTransformer, with the same
     * position.
     */
    private List<QkSolviRexViewPager.ConditionResult> transformers = new ArrayList<>();

    private QkSolviRexViewPager.ConditionResult pageTransformer;
    /**
     * When set, it mirrors this pager's scroll ratio and current item.
     */
    private QkSolviRexViewPagerEx linkagePager;
    protected boolean pagingEnabled;

    /**
     * The argument is ignored.
     */
    public void setRollbackController(RollbackController rollbackController) {
    }

    public void setLinkagePager(QkSolviRexViewPagerEx qkSolviRexViewPagerEx) {
        this.linkagePager = qkSolviRexViewPagerEx;
    }

    public QkSolviRexViewPagerEx(Context context) {
        this(context, (AttributeSet) null);
    }

    public QkSolviRexViewPagerEx(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public QkSolviRexViewPagerEx(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.pagingEnabled = true;
        // Null goes to the base class's own transformer slot, so transforms are driven only from
        // onPageScrolled here.
        super.setPageTransformer(false, null);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // Skips the child loop when there is nothing to apply.
        if (this.pageTransformer != null || (this.transformers != null && this.transformers.size() > 0)) {
            int scrollX = getScrollX();
            int childCount = getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);
                if (!((QkSolviRexViewPager.LayoutParams) childAt.getLayoutParams()).isDecor) {
                    // With a padded width of 1080, a child at left 2160 and scrollX 1620 gets
                    // position (2160 - 1620)/1080 = 0.5.
                    float paddedWidth = ((float) (childAt.getLeft() - scrollX)) / ((float) getPaddedWidth());
                    QkSolviRexViewPager.ConditionResult conditionResult = this.pageTransformer;
                    if (conditionResult != null) {
                        conditionResult.transformPage(childAt, paddedWidth);
                    }
                    List<QkSolviRexViewPager.ConditionResult> transformerList = this.transformers;
                    if (transformerList != null) {
                        for (QkSolviRexViewPager.ConditionResult transformer : transformerList) {
                            transformer.transformPage(childAt, paddedWidth);
                        }
                    }
                }
            }
        }
    }

    private int getPaddedWidth() {
        return (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
    }

    @Override
    public void setPageTransformer(boolean reverse, QkSolviRexViewPager.ConditionResult conditionResult) {
        this.pageTransformer = conditionResult;
    }

    /**
     * Linear search over attached children by adapter position; returns null when that page is not
     * attached.
     */
    public View findViewAtPosition(int position) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            QkSolviRexViewPager.ItemInfo itemInfo = getItemInfo(childAt);
            if (itemInfo != null && itemInfo.position == position) {
                return childAt;
            }
        }
        return null;
    }

    public View getCurrentView() {
        // Returns null when the current object is not a View.
        if (getCurrent() instanceof View) {
            return (View) getCurrent();
        }
        return null;
    }

    public QkSolviRexViewPager.ConditionResult getPageTransformer() {
        return this.pageTransformer;
    }

    public void setScroller(Scroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Disabled paging, or any Exception from the base, makes the event count as not handled.
        boolean handled = false;
        try {
            if (this.pagingEnabled && super.onTouchEvent(motionEvent)) {
                handled = true;
            }
            return handled;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return this.pagingEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // An exception from the base layout is dropped, leaving children placed only as far as the
        // base got.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onScrollRatioChanged(float ratio) {
        // The linked pager scrolls along X to the same ratio of its own width and keeps its Y; a
        // ratio of 1.5 on a 720-wide pager gives scrollX 1080.
        QkSolviRexViewPagerEx qkSolviRexViewPagerEx = this.linkagePager;
        if (qkSolviRexViewPagerEx != null) {
            qkSolviRexViewPagerEx.scrollTo((int) (((float) qkSolviRexViewPagerEx.getWidth()) * ratio), this.linkagePager.getScrollY());
        }
    }

    @Override
    protected void onCurrentItemChanged(int item, boolean smooth, boolean force) {
        QkSolviRexViewPagerEx qkSolviRexViewPagerEx = this.linkagePager;
        if (qkSolviRexViewPagerEx != null) {
            // Clears the linked pager's updatePending before moving it to the same item with the
            // same smooth flag, not forced, at velocity 0.
            qkSolviRexViewPagerEx.updatePending = false;
            qkSolviRexViewPagerEx.setCurrentItemInternal(item, smooth, false, 0, -1);
        }
    }

    @Override
    boolean setCurrentItemChecked(int item, boolean smooth, boolean force, int velocity) {
        QkSolviRexViewPagerEx qkSolviRexViewPagerEx = this.linkagePager;
        if (qkSolviRexViewPagerEx != null) {
            // The linked pager moves first, always smooth and forced at the same velocity, and
            // then this pager runs its own check.
            qkSolviRexViewPagerEx.setCurrentItemInternal(item, true, true, velocity, -1);
        }
        return super.setCurrentItemChecked(item, smooth, force, velocity);
    }

    /**
     * 0 marks a horizontal pager; the vertical subclass returns 1.
     */
    public int getOrientation() {
        return 0;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        try {
            super.addFocusables(views, direction, focusableMode);
        } catch (Throwable unused) {
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect rect) {
        try {
            return super.onRequestFocusInDescendants(direction, rect);
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * A nested vertical pager claims the decision and answers false for orientation 0, so this
     * pager does not treat it as horizontally scrollable.
     */
    @Override
    protected boolean canChildScroll(View view, int x, int y, int dx, int dy) {
        if (view instanceof WelleVex2CloseClickListener) {
            WelleVex2CloseClickListener listener = (WelleVex2CloseClickListener) view;
            if (listener.determineViewScrollInViewPager(0, dx)) {
                return listener.canViewScrollInViewPager(0, dx);
            }
        }
        return super.canChildScroll(view, x, y, dx, dy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalArgumentException unused) {
        }
    }

    @Override
    public boolean determineViewScrollInViewPager(int orientation, int direction) {
        // Only vertical pagers claim the decision. The vertical pager then answers whether it can
        // page itself (orientation 1); for orientation 0 it answers that it cannot scroll.
        return this instanceof QkSolviRexVerticalViewPager;
    }

    @Override
    public boolean canViewScrollInViewPager(int orientation, int direction) {
        return false;
    }

    @Override
    protected void updateItems(int i) {
        try {
            super.updateItems(i);
        } catch (Exception unused) {
        }
    }

    /**
     * Has no members and is only the parameter type of setRollbackController.
     */
    public interface RollbackController {
    }
}
