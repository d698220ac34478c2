/*
 * Gives every result page attached to a RecyclerView a 4dp inset on its left and right, with top
 * and bottom left at zero.
 */
package com.alrivik.feature.study.main.translation.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

/**
 * Adds horizontal spacing around each result page.
 */
class ResultItemDecoration extends RecyclerView.ItemDecoration {

    ResultItemDecoration(TransResultWindow window) {
        super();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
        // Views that have no holder, or whose holder has no adapter position (for example during
        // removal), get no offset.
        if (null == viewHolder || viewHolder.getAdapterPosition() < 0) {
            return;
        }
        int gap = com.alrivik.ui.resource.ResourceUtil.gap;
        outRect.left = DimenUtil.dpToPx(4);
        outRect.right = DimenUtil.dpToPx(4);
    }

}
