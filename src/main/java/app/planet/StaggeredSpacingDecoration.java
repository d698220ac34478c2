package app.planet;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing of the planet detail's two-column note feed: a gap of `grid` between the columns, the
 * list's side padding outside them, and `bottomSpacing` under every card. Full-span items get the
 * side padding on both sides.
 */
public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int grid;
    private final int bottomSpacing;
    private final int edgePadding;

    public StaggeredSpacingDecoration(int grid, int bottomSpacing, int edgePadding) {
        this.grid = grid;
        this.bottomSpacing = bottomSpacing;
        this.edgePadding = edgePadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.bottom = bottomSpacing;
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            outRect.left = edgePadding;
            outRect.right = edgePadding;
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) {
            outRect.left = edgePadding;
            outRect.right = edgePadding;
        } else if (lp.getSpanIndex() == 0) {
            outRect.left = edgePadding;
            outRect.right = grid / 2;
        } else {
            outRect.left = grid / 2;
            outRect.right = edgePadding;
        }
    }
}
