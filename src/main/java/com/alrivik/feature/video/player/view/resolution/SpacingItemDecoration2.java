/*
 * Adds equal top and bottom insets of `spacing` pixels around every item of a vertical linear
 * RecyclerView list, so neighbouring items end up twice `spacing` apart. Other layouts, horizontal
 * lists and lists without an adapter get no offsets.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration2(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // ===== 核心防护：检查布局管理器和适配器 =====
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so vertical grids also pass this check;
        // every other layout manager keeps the default zero offsets.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return; // 非LinearLayoutManager直接返回
        }
        if (((LinearLayoutManager) layoutManager).getOrientation() != RecyclerView.VERTICAL) {
            return;
        }
        if (parent.getAdapter() == null) {
            return;
        }
        // Left and right offsets are left untouched.
        outRect.top = outRect.bottom = spacing;
    }
}
