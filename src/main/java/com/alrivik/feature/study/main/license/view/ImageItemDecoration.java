/*
 * Adds a 20 dp inset on the left and right of each RecyclerView item view, leaving offsets unset
 * for views that lack a valid adapter position.
 */
package com.alrivik.feature.study.main.license.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

class ImageItemDecoration extends RecyclerView.ItemDecoration {
    ImageItemDecoration(LicenseImageViewer viewer) {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
        // A negative adapter position means the item is not bound to adapter data, for example
        // while it is being removed, so it gets no inset.
        if (holder != null && holder.getAdapterPosition() >= 0) {
            outRect.left = DimenUtil.dpToPxI(20);
            outRect.right = DimenUtil.dpToPxI(20);
        }
    }
}
