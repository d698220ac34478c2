package com.alrivik.chat.input.instruction;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed gap between neighbouring instruction chips of the horizontal instruction bar (none
 * before the first one).
 */
public final class InstructionSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public InstructionSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacing;
        }
    }
}
