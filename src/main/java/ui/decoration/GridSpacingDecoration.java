/*
 * RecyclerView decoration that spreads the horizontal spacing over the columns of a grid so every
 * cell loses the same total width. It also puts a top gap above every row except the first.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    //列数
    private int spanCount;
    //间距
    private int spacing;
    //顶部边缘
    private int topSpacing;

    public GridSpacingDecoration(int spanCount, int spacing, int topSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes items fill the columns in order, so the adapter position modulo spanCount gives
        // the column.
        int column = position % spanCount;
        // Example with spanCount 3 and spacing 30. Column 0 gets left 0 and right 20, column 1
        // gets 10 and 10, column 2 gets 20 and 0. Every cell gives up 20 px, so widths stay equal
        // and each inner gap is 30.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // Positions below spanCount lie in the first row, so they get no top offset.
        if (position >= spanCount) {
            outRect.top = topSpacing ;
        }
    }
}
