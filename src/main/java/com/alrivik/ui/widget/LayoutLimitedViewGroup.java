/*
 * An abstract ViewGroup base whose subclasses get local layout handling. Once the view has a
 * positive width and height, each burst of requestLayout calls becomes one posted measure and
 * layout at the current bounds, and the parent is not asked to relayout. If either dimension is
 * zero or below, the standard request is forwarded.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class LayoutLimitedViewGroup extends ViewGroup {
    private boolean relayoutPending = false;
    private Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            LayoutLimitedViewGroup.this.performDeferredLayout();
        }
    };

    public LayoutLimitedViewGroup(Context context) {
        super(context);
    }

    private void performDeferredLayout() {
        // The flag is reset before measuring so that requests arising inside this pass can post
        // again.
        this.relayoutPending = false;
        // MeasureSpec.EXACTLY (1073741824) on both axes pins the measure to the current size, so
        // only the children can change.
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
            // This view is marked as needing layout so the posted measure actually runs, and no
            // request goes up to the parent.
            super.forceLayout();
            this.relayoutPending = true;
            post(this.relayoutTask);
        }
    }
}
