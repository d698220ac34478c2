package com.brarelor.panel.text;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dimen2.PxConverter;

/**
 * Row spacing for the text panel's template grids (four cells per row, side padding set by the
 * grid itself): every row after the first gets a gap above it.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int ROW_GAP_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = layoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        outRect.top = position >= spanCount ? PxConverter.toPixels(ROW_GAP_DP) : 0;
    }
}
