/*
 * Adds an 8dp gap to the left of every pose menu item except the one at adapter position 0.
 */
package com.alrivik.feature.study.main.calvebex.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

class PoseMenuItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The menu view argument is accepted but not kept.
     */
    PoseMenuItemDecoration(SelectPoseMenuView selectPoseMenuView) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder findContainingViewHolder = recyclerView.findContainingViewHolder(view);
        // Views that are detached or not yet bound have no holder, and the first item needs no
        // gap, so both get zero offsets.
        if (findContainingViewHolder == null || findContainingViewHolder.getAdapterPosition() == 0) {
            return;
        }
        rect.left = DimenUtil.dp2px(8);
    }
}
