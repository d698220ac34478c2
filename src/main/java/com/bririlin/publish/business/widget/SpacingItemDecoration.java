/*
 * Gives every RecyclerView item the same offsets: half the spacing above and below, and the full
 * spacing on the left and right.
 */
package com.bririlin.publish.business.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 设置上下间距
        outRect.top = spacing / 2;
        // Integer halving: spacing 9 gives 4 on top and 4 below, so vertically adjacent items end
        // up 8 apart.
        outRect.bottom = spacing / 2;

        // 设置左右间距
        outRect.left = spacing;
        // Horizontally adjacent items get 2 × spacing between them, while the outer edges get a
        // single spacing.
        outRect.right = spacing;
    }
}
