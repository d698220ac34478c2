/*
 * A LinearLayout that handles layout requests locally once it has a nonzero width and height.
 * Requests then become a single posted pass that measures the view again at its current bounds and
 * lays it out in place, and the parent is not involved. While either dimension is zero, requests
 * go through the normal path.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LayoutLimitedLinearLayout extends LinearLayout {
    private boolean relayoutPending = false;
    private Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            LayoutLimitedLinearLayout.this.performDeferredLayout();
        }
    };

    public LayoutLimitedLinearLayout(Context context) {
        super(context);
    }

    private void performDeferredLayout() {
        // Clearing the flag first lets a request made during the measure or layout below schedule
        // another pass.
        this.relayoutPending = false;
        // Both specs are MeasureSpec.EXACTLY (1073741824), so children are fitted to the current
        // width and height and this view keeps its size.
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
            // This only flags this view for layout, so the later measure call is not skipped as
            // cached, and nothing is sent up to the parent.
            super.forceLayout();
            this.relayoutPending = true;
            post(this.relayoutTask);
        }
    }
}
