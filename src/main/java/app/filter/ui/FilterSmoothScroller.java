/*
 * Smooth scroller for the fragment's list that scrolls a target item to the start edge.
 */
package app.filter.ui;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;

class FilterSmoothScroller extends LinearSmoothScroller {
    final FilterFragment panel;

    @Override
    public PointF computeScrollVectorForPosition(int i) {
        // Delegates to the fragment's layoutManager, which gives the direction toward position i
        // that LinearSmoothScroller needs to start scrolling.
        return panel.layoutManager.computeScrollVectorForPosition(i);
    }

    // snap the target item to the start edge
    @Override
    protected int getHorizontalSnapPreference() {
        return -1;
    }

    FilterSmoothScroller(FilterFragment fragment, Context context) {
        super(context);
        this.panel = fragment;
    }
}
