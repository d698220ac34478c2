package com.alrivik.feature.webwindow.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a toolbox grid with spanCount columns: the horizontal spacing is split across the
 * columns so the outer edges stay flush, every row after the first is set off by the vertical
 * spacing, and the items of the last row get bottomSpacing below them (so the last row clears a
 * bubble that overlaps the grid). mode is the caller's reason for (re)spacing (-1 first layout,
 * 1 after the content above changed); it does not change the spacing.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int mode;
    private final int bottomSpacing;

    public GridSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, int mode, int bottomSpacing) {
        this.spanCount = Math.max(1, spanCount);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.mode = mode;
        this.bottomSpacing = bottomSpacing;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        if (position >= spanCount) {
            outRect.top = verticalSpacing;
        }
        int itemCount = state.getItemCount();
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        if (itemCount > 0 && position >= lastRowStart) {
            outRect.bottom = bottomSpacing;
        }
    }
}
