/*
 * Keeps a FrameLayout's layout requests local once it has a nonzero width and height. In that case
 * requestLayout marks only this view and posts one task that measures it again at exactly its
 * current size and lays it out in place, so the parent is not asked to relayout. Before it is
 * sized, the normal request goes up the tree.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class LayoutLimitedFrameLayout extends FrameLayout {
    private boolean relayoutPending = false;
    private Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            LayoutLimitedFrameLayout.this.performDeferredLayout();
        }
    };

    public LayoutLimitedFrameLayout(Context context) {
        super(context);
    }

    private void performDeferredLayout() {
        // The flag is cleared before measuring, so a request raised during this pass posts a new
        // task and is not lost.
        this.relayoutPending = false;
        // 1073741824 is MeasureSpec.EXACTLY, so the children are measured against the current
        // width and height and this view's own size cannot change.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), 1073741824), MeasureSpec.makeMeasureSpec(getHeight(), 1073741824));
        layout(getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    // Once sized, layout requests are batched into a single posted relayout at the current size.
    @Override
    public void requestLayout() {
        boolean isFullSize = true;
        if (getHeight() <= 0 || getWidth() <= 0) {
            isFullSize = false;
        }
        if (!isFullSize) {
            super.requestLayout();
        } else if (!this.relayoutPending) {
            // forceLayout marks this view so the posted measure is not skipped as already valid,
            // and it does so without notifying the parent.
            super.forceLayout();
            this.relayoutPending = true;
            post(this.relayoutTask);
        }
    }
}
