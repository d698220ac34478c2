/*
 * Offsets grid cells so columns and rows are separated by equal gaps, with no gap on the outer
 * left, right or top edge. The column comes from the adapter position modulo the span count, and
 * only cells past the first row get a top gap; no cell gets a bottom gap.
 */
package com.uc.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends  RecyclerView.ItemDecoration {

    private int spanCount;
    private int verticalSpacing;
    private int horizontalSpacing;

    /**
     * @param spanCount         网格布局列数
     * @param verticalSpacing   垂直方向间距
     * @param horizontalSpacing 水平方向间距
     **/
    public GridSpacingItemDecoration(int spanCount, int verticalSpacing, int horizontalSpacing) {
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //item位置
        int position = parent.getChildAdapterPosition(view);
        //该item在当前行列中的列位置
        int column = position % spanCount;

        // 第一列的左侧无间距，最后一列的右侧无间距。
        outRect.left = column * horizontalSpacing / spanCount;
        // Each cell gives up horizontalSpacing*(spanCount-1)/spanCount in total, so cells keep
        // equal widths. With 3 columns and 30px, left/right are 0/20, 10/10 and 20/0, giving 30px
        // between neighbours. spanCount must not be zero.
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        //如果position>=列数，即表示不在第一行，这时顶部有间距
        if (position >= spanCount) {
            outRect.top = verticalSpacing;
        }
    }
}
