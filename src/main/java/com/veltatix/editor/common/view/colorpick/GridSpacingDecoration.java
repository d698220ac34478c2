package com.veltatix.editor.common.view.colorpick;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for the editor's horizontal item rows: every item gets {@code leftSpace} before and
 * {@code rightSpace} after it, except that the first item starts with {@code startEdge} and the last
 * one ends with {@code endEdge} (e.g. a 20dp border with the rest spread evenly between items).
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int leftSpace;
    private final int rightSpace;
    private final int startEdge;
    private final int endEdge;

    public GridSpacingDecoration(int leftSpace, int rightSpace, int startEdge, int endEdge) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        outRect.left = position == 0 ? startEdge : leftSpace;
        outRect.right = position == count - 1 ? endEdge : rightSpace;
    }
}
