package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gallery of the stretch mode: the selected item is drawn at the focus size (focusItemWidth x
 * focusItemHeight) and, while the picture pager moves, onScrollProgress reports how far it moved
 * so a subclass can scale the selected item and its neighbour step by step.
 *
 * The moves, layouts and selection hooks of RecycleGallery are named here scrollByOffset, relayout,
 * layoutChildren(int, boolean), onSelectionUpdated and onTouchUp; each pair runs one body.
 */
public class RecycleGalleryStrech extends RecycleGallery {

    public RecycleGalleryStrech(Context context) {
        super(context);
    }

    public RecycleGalleryStrech(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleGalleryStrech(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isStretchEnabled() {
        return isStrechAndSmoothScrollMode();
    }

    /** Extra width of the focused item over a normal one. */
    public int getScaledWidthForFocusItem() {
        int extra = this.focusItemWidth - childWidth;
        return extra > 0 ? extra : 0;
    }

    /** Scales the given child to the focus size and every other child back to its normal size. */
    public void setSelectedChildOnScale(View selected) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == selected && childWidth > 0 && this.childHeight > 0 && this.focusItemWidth > 0
                    && this.focusItemHeight > 0) {
                child.setPivotX(child.getWidth() / 2.0f);
                child.setPivotY(child.getHeight() / 2.0f);
                child.setScaleX((float) this.focusItemWidth / childWidth);
                child.setScaleY((float) this.focusItemHeight / this.childHeight);
            } else {
                child.setScaleX(1.0f);
                child.setScaleY(1.0f);
            }
        }
    }

    /** Called once a scale step reached its end state. */
    public void onScaleFinished() {
        invalidate();
    }

    /**
     * Follows the picture pager: totalScrollOffset is how far the pager moved from its page,
     * itemWidth the width of one page, scrolledLeft the state latched at offset 0. Subclasses
     * scale the selected item and its neighbour with it.
     */
    public void onScrollProgress(int totalScrollOffset, int itemWidth, boolean scrolledLeft) {
    }

    @Override
    public void onPagerScroll(int scrollOffset, int pageWidth, boolean mainState) {
        onScrollProgress(scrollOffset, pageWidth, mainState);
    }

    @Override
    void layout(int delta, boolean animate, boolean adjustForScreenEdge) {
        scrollByOffset(delta, animate, adjustForScreenEdge);
    }

    void scrollByOffset(int offset, boolean animate, boolean isUserGesture) {
        super.layout(offset, animate, isUserGesture);
    }

    /** Same as refreshLayout. */
    void relayout(boolean animate) {
        refreshLayout(animate);
    }

    @Override
    protected void layoutChildren(boolean changed) {
        super.layoutChildren(changed);
        if (isStretchEnabled()) {
            setSelectedChildOnScale(getSelectedView());
        }
    }

    @Override
    public void scrollToPosition(int offset, boolean animate) {
        layoutChildren(offset, animate);
    }

    /** Lays the strip out again with the selected item in its slot, moved by pos pixels. */
    void layoutChildren(int pos, boolean invalidateAll) {
        super.scrollToPosition(pos, invalidateAll);
        if (isStretchEnabled()) {
            setSelectedChildOnScale(getSelectedView());
        }
    }

    @Override
    protected void selectionChanged() {
        onSelectionUpdated();
    }

    protected void onSelectionUpdated() {
        super.selectionChanged();
    }

    @Override
    void onUp(MotionEvent event) {
        onTouchUp();
    }

    void onTouchUp() {
        super.onUp(null);
    }
}
