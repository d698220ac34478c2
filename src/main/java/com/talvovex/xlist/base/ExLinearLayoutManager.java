/*
 * Linear layout manager that discards exceptions raised while prefetching, laying out children or
 * scrolling vertically. It drives smooth scrolls through a single LimitedSmoothScroller, created
 * on first use, which caps scroll durations. The constructor's context is stored only to create
 * that scroller later.
 */
package com.talvovex.xlist.base;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExLinearLayoutManager extends LinearLayoutManager {

    private Context context;

    /*
	 * Constructor
	 */
    public ExLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    /*
     * Override Methods
	 */

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                 LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            // Catches only IllegalArgumentException; any other exception from prefetching is not
            // handled here.
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            // Do nothing
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any exception from the layout pass is discarded, and the method returns normally.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            // Do nothing.
        }
        // Returned only when the scroll threw, meaning zero pixels were consumed.
        return 0;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The target is set on the shared scroller each time before it starts, because
        // getSmoothScroller returns the same instance once it has been created.
        getSmoothScroller().setTargetPosition(position);
        startSmoothScroll(getSmoothScroller());
    }

    /*
	 * Methods
	 */

    private LimitedSmoothScroller smoothScroller;

    public LimitedSmoothScroller getSmoothScroller()
    {
        if (smoothScroller == null)
        {
            smoothScroller = new LimitedSmoothScroller(context)
            {

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition)
                {
                    // Asks this layout manager for the direction toward the target, so the
                    // scroller moves along its orientation.
                    return ExLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
        }
        return smoothScroller;
    }
}
