package com.veltatix.base.manager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives the "inconsistency detected" index errors RecyclerView throws when
 * the adapter's data changes without a matching notify call: the layout pass is dropped and logged.
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {
    private static final String TAG = "GridLayoutManagerWrapper";

    public GridLayoutManagerWrapper(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "layout skipped", e);
        }
    }
}
