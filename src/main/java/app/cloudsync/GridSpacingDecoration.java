/*
 * Splits a fixed horizontal spacing between grid columns, so that every column loses the same
 * width and neighbouring items end up exactly one spacing apart.
 */
package app.cloudsync;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; // 网格列数
    private int spacing; // 间距

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 当前Item的位置
        int column = position % spanCount; // 当前Item的列数

        // 根据当前列数和间距计算左右边距
        outRect.left = column * spacing / spanCount;
        // Worked example with spanCount 3 and spacing 30: column 0 gets left 0 and right 20,
        // column 1 gets 10 and 10, column 2 gets 20 and 0. Each gap between items is 30, and each
        // item gives up 20.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
    }
}
