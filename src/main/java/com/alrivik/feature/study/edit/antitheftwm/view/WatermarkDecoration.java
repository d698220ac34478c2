/*
 * Adds a 4 dp gap above each list item except the first, so items are spaced apart without a gap
 * at the top of the list.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

class WatermarkDecoration extends RecyclerView.ItemDecoration {
    WatermarkDecoration(WaterMarkWindow wMWindow) {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder vh = parent.findContainingViewHolder(view);
        // A view with no holder, or with an adapter position of 0 or NO_POSITION, keeps a zero
        // offset.
        if (vh != null && vh.getAdapterPosition() > 0) {
            outRect.top = DimenUtil.dpToPx(4);
        }
    }
}
