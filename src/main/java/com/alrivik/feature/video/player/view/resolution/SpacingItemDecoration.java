/*
 * Adds a fixed pixel spacing around RecyclerView items: left and right for any layout manager,
 * plus top and bottom when the list uses a GridLayoutManager. Neighbouring items each add their
 * own share, so spacing 8 gives 16 px between two items and 8 px at the outer edges.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // 设置左右间距
        outRect.right = spacing;
        outRect.left = spacing;

        if (layoutManager instanceof GridLayoutManager) {
            // 设置上下间距
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
}
