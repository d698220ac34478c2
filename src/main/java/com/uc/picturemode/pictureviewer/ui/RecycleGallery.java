package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * Horizontal strip of thumbnails. The selected item sits in its slot (see alignPos); dragging and
 * flinging move the children, views leaving the screen go to the recycler and the gaps are filled
 * from the adapter. The selection follows the child nearest the slot, and a finished gesture
 * settles that child into the slot.
 *
 * Moves are in pixels, positive when the children move right.
 */
public class RecycleGallery extends RecycleGalleryAbsSpinner implements GestureDetector.OnGestureListener {

    private static final int DEFAULT_SETTLE_DURATION = 250;

    /**
     * Width of one item, shared by every gallery; -1 until the first child is measured or a style
     * gives it.
     */
    static int childWidth = -1;

    int childHeight = -1;

    /** Size of the selected item in stretch mode. */
    int focusItemWidth = 0;
    int focusItemHeight = 0;

    /** Space between two items. */
    int spacing = 0;

    GalleryStyle galleryStyle;

    Scroller scroller;

    /** Whether the gallery is shown, as last reported to onVisibilityChanged. */
    boolean visible = true;

    private GestureDetector gestureDetector;
    private int lastScrollX = 0;
    private boolean scrollRunning = false;
    /** True while the running scroller move is a fling, which settles into a slot when done. */
    private boolean flingRunning = false;
    private boolean touching = false;

    public RecycleGallery(Context context) {
        super(context);
        init(context);
    }

    public RecycleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecycleGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.scroller = new Scroller(context);
        this.gestureDetector = new GestureDetector(context, this);
        this.gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Takes the item sizes, spacing and padding of the style. The selected item size is the last
     * step of widthSteps / heightSteps.
     */
    public void setGalleryStyle(GalleryStyle style) {
        this.galleryStyle = style;
        if (style == null) {
            return;
        }
        this.spacing = style.spacing;
        if (style.minWidth > 0) {
            childWidth = style.minWidth;
        }
        if (style.minHeight > 0) {
            this.childHeight = style.minHeight;
        }
        this.focusItemWidth = style.widthSteps != null && style.widthSteps.length > 0
                ? style.widthSteps[style.widthSteps.length - 1] : style.minWidth;
        this.focusItemHeight = style.heightSteps != null && style.heightSteps.length > 0
                ? style.heightSteps[style.heightSteps.length - 1] : style.minHeight;
        setPadding(style.padding, getPaddingTop(), style.padding, getPaddingBottom());
        requestLayout();
    }

    public boolean isStrechAndSmoothScrollMode() {
        return this.galleryStyle != null && this.galleryStyle.showMode == GalleryStyle.ShowMode.StrechAndSmoothScroll;
    }

    // ---------------------------------------------------------------- slots

    /** x of the centre of the slot of an alignment. */
    int getSlotCenter(POS pos) {
        int itemWidth = childWidth > 0 ? childWidth : 0;
        if (pos == POS.LEFT) {
            return getPaddingLeft() + itemWidth / 2;
        }
        if (pos == POS.RIGHT) {
            return getWidth() - getPaddingRight() - itemWidth / 2;
        }
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * Limits a move so the first item does not pass the selection slot to the right and the last
     * item does not pass the slot of maxAlignPos to the left.
     */
    int limitDelta(int delta) {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        if (delta > 0 && this.firstPosition == 0) {
            int max = getSlotCenter(this.alignPos) - getCenterOfView(getChildAt(0));
            return Math.max(0, Math.min(delta, max));
        }
        if (delta < 0 && this.firstPosition + count - 1 >= this.itemCount - 1) {
            int min = getSlotCenter(this.maxAlignPos) - getCenterOfView(getChildAt(count - 1));
            if (this.firstPosition == 0 && getChildAt(0).getLeft() < getPaddingLeft()) {
                // a strip shorter than the screen keeps its first item in place
                min = Math.min(min, 0);
            }
            return Math.min(0, Math.max(delta, min));
        }
        return delta;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren(changed);
    }

    /**
     * Builds the children again from the adapter. The selected child keeps its place while a
     * touch or a scroll runs; otherwise it is put into its slot.
     */
    protected void layoutChildren(boolean changed) {
        if (this.adapter == null) {
            return;
        }
        this.itemCount = this.adapter.getCount();
        if (this.itemCount == 0) {
            recycleAllViews();
            detachAllViewsFromParent();
            this.firstPosition = 0;
            invalidate();
            return;
        }
        View selected = getSelectedView();
        if (selected != null && (this.touching || this.scrollRunning)) {
            relayoutFrom(selected.getLeft());
        } else {
            relayoutAtSlot(0);
        }
    }

    @Override
    void relayoutAtSlot(int offset) {
        if (this.adapter == null || getWidth() == 0) {
            requestLayout();
            return;
        }
        int width = childWidth > 0 ? childWidth : 0;
        relayoutFrom(getSlotCenter(this.alignPos) - width / 2 + offset);
    }

    /** Puts the selected item at selectedLeft and fills both sides. */
    private void relayoutFrom(int selectedLeft) {
        this.itemCount = this.adapter.getCount();
        if (this.itemCount == 0) {
            return;
        }
        if (this.selectedPosition < 0) {
            this.selectedPosition = 0;
        } else if (this.selectedPosition >= this.itemCount) {
            this.selectedPosition = this.itemCount - 1;
        }
        recycleAllViews();
        detachAllViewsFromParent();
        this.firstPosition = this.selectedPosition;
        makeAndAddView(this.selectedPosition, selectedLeft, true);
        fillToLeft();
        fillToRight();
        invalidate();
    }

    /** Same as layoutChildren(true) after reading the item count again; animate settles the selection into its slot. */
    protected void refreshLayout(boolean animate) {
        if (this.adapter != null) {
            this.itemCount = this.adapter.getCount();
        }
        layoutChildren(true);
        if (animate) {
            scrollIntoSlots();
        }
    }

    protected void refreshLayout() {
        refreshLayout(false);
    }

    /**
     * Lays the strip out again with the selected item in its slot, moved by offset pixels;
     * animate settles it into the slot afterwards.
     */
    public void scrollToPosition(int offset, boolean animate) {
        stopScroll();
        relayoutAtSlot(offset);
        if (animate) {
            scrollIntoSlots();
        }
    }

    /** Fills the empty space on both sides. */
    void fillGap() {
        if (getChildCount() == 0) {
            layoutChildren(false);
            return;
        }
        fillToRight();
        fillToLeft();
    }

    void fillToRight() {
        if (this.adapter == null) {
            return;
        }
        int count = getChildCount();
        int limit = getWidth() - getPaddingRight();
        int position;
        int left;
        if (count == 0) {
            position = this.firstPosition;
            left = getPaddingLeft();
        } else {
            position = this.firstPosition + count;
            left = getChildAt(count - 1).getRight() + this.spacing;
        }
        while (left < limit && position < this.itemCount) {
            View child = makeAndAddView(position, left, true);
            if (child == null) {
                break;
            }
            left = child.getRight() + this.spacing;
            position++;
        }
    }

    void fillToLeft() {
        if (this.adapter == null || getChildCount() == 0) {
            return;
        }
        int right = getChildAt(0).getLeft() - this.spacing;
        int limit = getPaddingLeft();
        int position = this.firstPosition - 1;
        while (right > limit && position >= 0) {
            View child = makeAndAddView(position, right, false);
            if (child == null) {
                break;
            }
            this.firstPosition = position;
            right = child.getLeft() - this.spacing;
            position--;
        }
    }

    /**
     * Gets the view of a position from the adapter (reusing a recycled one) and adds it: with
     * fromLeft at the end with its left edge at x, else at the start with its right edge at x.
     */
    View makeAndAddView(int position, int x, boolean fromLeft) {
        View child = this.adapter.getView(position, this.recycler.get(position), this);
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        if (child.getParent() != null && child.getParent() != this) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        addViewInLayout(child, fromLeft ? -1 : 0, lp, true);
        child.setSelected(this.showSelectedBorder && position == this.selectedPosition);

        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : (childWidth > 0 ? MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && innerHeight > 0
                        ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(Math.max(innerHeight, 0), MeasureSpec.AT_MOST));
        child.measure(widthSpec, heightSpec);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        if (childWidth <= 0 && width > 0) {
            childWidth = width;
        }
        if (this.childHeight <= 0 && height > 0) {
            this.childHeight = height;
        }
        // vertically centred
        int top = getPaddingTop() + (innerHeight - height) / 2;
        int left = fromLeft ? x : x - width;
        child.layout(left, top, left + width, top + height);
        return child;
    }

    // ---------------------------------------------------------------- moving

    /**
     * Moves the strip by delta pixels: adjustForScreenEdge keeps the ends inside their slots, the
     * selection then follows the child nearest the slot; animate draws the new state at once.
     */
    void layout(int delta, boolean animate, boolean adjustForScreenEdge) {
        if (this.adapter == null || this.itemCount == 0) {
            return;
        }
        if (getChildCount() == 0) {
            layoutChildren(false);
        }
        if (adjustForScreenEdge) {
            delta = limitDelta(delta);
        }
        if (delta != 0) {
            trackMotionScroll(delta);
        }
        updateSelectionFromSlot();
        if (animate) {
            invalidate();
        }
    }

    /**
     * Offsets every child by delta, moves the children that left the screen into the recycler and
     * fills the space opened. Returns whether anything moved.
     */
    protected boolean trackMotionScroll(int delta) {
        int count = getChildCount();
        if (count == 0 || delta == 0) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).offsetLeftAndRight(delta);
        }
        detachOffScreenChildren(delta < 0);
        if (delta < 0) {
            fillToRight();
        } else {
            fillToLeft();
        }
        if (getChildCount() == 0) {
            // everything left the screen at once: start again around the selection
            relayoutAtSlot(0);
        }
        invalidate();
        return true;
    }

    /** Recycles the children wholly off screen on the side the strip moved to; the selected one stays. */
    private void detachOffScreenChildren(boolean toLeft) {
        int count = getChildCount();
        int start = 0;
        int num = 0;
        if (toLeft) {
            int limit = getPaddingLeft();
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                if (child.getRight() >= limit || this.firstPosition + i == this.selectedPosition) {
                    break;
                }
                num++;
                this.recycler.put(this.firstPosition + i, child);
            }
            start = 0;
        } else {
            int limit = getWidth() - getPaddingRight();
            for (int i = count - 1; i > 0; i--) {
                View child = getChildAt(i);
                if (child.getLeft() <= limit || this.firstPosition + i == this.selectedPosition) {
                    break;
                }
                start = i;
                num++;
                this.recycler.put(this.firstPosition + i, child);
            }
        }
        if (num > 0) {
            detachViewsFromParent(start, num);
            if (toLeft) {
                this.firstPosition += num;
            }
        }
    }

    /** Selects the child whose centre is nearest the slot. */
    void updateSelectionFromSlot() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int slot = getSlotCenter(this.alignPos);
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            int distance = Math.abs(getCenterOfView(getChildAt(i)) - slot);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        int position = this.firstPosition + best;
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            for (int i = 0; i < count; i++) {
                getChildAt(i).setSelected(this.showSelectedBorder && i == best);
            }
            selectionChanged();
        }
    }

    /** Starts a smooth move by delta pixels. */
    void smoothScrollBy(int delta, boolean fling) {
        if (delta == 0) {
            return;
        }
        this.scroller.forceFinished(true);
        this.lastScrollX = 0;
        this.scrollRunning = true;
        this.flingRunning = fling;
        int duration = this.galleryStyle != null && this.galleryStyle.animationDuration > 0
                ? this.galleryStyle.animationDuration : DEFAULT_SETTLE_DURATION;
        this.scroller.startScroll(0, 0, delta, 0, duration);
        postInvalidate();
    }

    /** Settles the selected child into its slot. */
    void scrollIntoSlots() {
        View selected = getSelectedView();
        if (selected == null) {
            return;
        }
        int delta = limitDelta(getSlotCenter(this.alignPos) - getCenterOfView(selected));
        smoothScrollBy(delta, false);
    }

    /** Moves the child at this index (0 is the first child) into the slot; false when there is none. */
    protected boolean scrollToChild(int childIndex) {
        View child = getChildAt(childIndex);
        if (child == null) {
            return false;
        }
        smoothScrollBy(limitDelta(getSlotCenter(this.alignPos) - getCenterOfView(child)), false);
        return true;
    }

    /** Moves the strip by delta pixels, smoothly when animate. */
    public void scrollToPositionInternal(int delta, boolean animate) {
        layout(delta, animate, false);
    }

    /** Selects a position; animate scrolls it into the slot when it is on screen. */
    public void selectPosition(int position, boolean animate) {
        if (position < 0 || position >= this.itemCount) {
            return;
        }
        View target = animate ? getChildAt(position - this.firstPosition) : null;
        int toSlot = target != null ? getSlotCenter(this.alignPos) - getCenterOfView(target) : 0;
        if (target != null && limitDelta(toSlot) == toSlot) {
            smoothScrollBy(toSlot, false);
            return;
        }
        stopScroll();
        setSelectedPosition(position);
    }

    public void stopScroll() {
        this.scroller.forceFinished(true);
        this.scrollRunning = false;
        this.flingRunning = false;
    }

    @Override
    public void computeScroll() {
        if (!this.scrollRunning) {
            return;
        }
        boolean more = this.scroller.computeScrollOffset();
        int x = this.scroller.getCurrX();
        int delta = x - this.lastScrollX;
        this.lastScrollX = x;
        if (delta != 0) {
            int before = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
            layout(delta, true, true);
            int after = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
            // an end of the strip was reached
            if (before == after && this.flingRunning) {
                more = false;
            }
        }
        if (more && !this.scroller.isFinished()) {
            postInvalidate();
            return;
        }
        this.scroller.forceFinished(true);
        this.scrollRunning = false;
        if (this.flingRunning) {
            this.flingRunning = false;
            scrollIntoSlots();
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = this.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.touching = false;
            onUp(event);
        }
        return handled;
    }

    /** The finger left the screen: without a fling the selection settles into its slot. */
    void onUp(MotionEvent event) {
        this.touching = false;
        if (!this.scrollRunning) {
            scrollIntoSlots();
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).setPressed(false);
        }
        setPressed(false);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        this.touching = true;
        stopScroll();
        this.touchPosition = pointToPosition((int) event.getX(), (int) event.getY());
        if (this.touchPosition >= 0) {
            View child = getChildAt(this.touchPosition - this.firstPosition);
            if (child != null) {
                child.setPressed(true);
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        layout(-(int) distanceX, true, true);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.scroller.forceFinished(true);
        this.lastScrollX = 0;
        this.scrollRunning = true;
        this.flingRunning = true;
        this.scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
        postInvalidate();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (this.touchPosition < 0) {
            return false;
        }
        View child = getChildAt(this.touchPosition - this.firstPosition);
        scrollToChild(this.touchPosition - this.firstPosition);
        performItemClick(child, this.touchPosition, this.adapter != null ? this.adapter.getItemId(this.touchPosition) : 0);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            this.visible = visibility == View.VISIBLE;
        }
    }
}
