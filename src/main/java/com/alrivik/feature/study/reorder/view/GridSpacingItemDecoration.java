/*
 * Spaces items of a fixed-width grid so the leftover horizontal room is split evenly around and
 * between the columns. It also adds half the vertical spacing above and below each row, with none
 * above the first row.
 */
package com.alrivik.feature.study.reorder.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final float itemWidth;
    private final float verticalSpacing;

    public GridSpacingItemDecoration(int spanCount, float verticalSpacing, float itemWidth) {
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.itemWidth = itemWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float parentWidth = parent.getMeasuredWidth();
        int horizontalSpacing = (int) (parentWidth - spanCount * itemWidth);
        int position = parent.getChildAdapterPosition(view);
        final int column = position % spanCount;
        // 列间距被拆分等分成每列左右两边，间隙格数为 (spanCount - 1), 又因为是等分的，实际间隙格数为 (spanCount - 1) + 2
        int gap = horizontalSpacing / (spanCount - 1 + 2);
        // When the items fill or exceed the width, left and right are not set.
        if (gap > 0) {
            // 第一列左边为完整 gap，右边为一半 gap
            if (column == 0) {
                outRect.left = gap;
                outRect.right = gap / 2;
            } else if (column == spanCount - 1) {
                // 最后一列右边为完整 gap，左边为一半 gap
                outRect.left = gap / 2;
                outRect.right = gap;
            } else {
                // 中间左右都为一半 gap
                outRect.left = gap / 2;
                outRect.right = gap / 2;
            }
        }
        int row = (int) Math.floor((float) position / spanCount);
        // Rows after the first get half the spacing above and half below, so adjacent rows sit a
        // full spacing apart.
        if (row == 0) {
            outRect.top = 0;
            outRect.bottom = (int) (verticalSpacing / 2);
        } else {
            outRect.top = (int) (verticalSpacing / 2);
            outRect.bottom = (int) (verticalSpacing / 2);
        }
    }
}
