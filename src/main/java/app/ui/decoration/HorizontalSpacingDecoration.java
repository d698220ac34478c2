/*
 * RecyclerView item decoration that applies the same left and right spacing to every item.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 水平方向布局的itemView
 */
public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
    private int leftSpacing;
    private int rightSpacing;

    /**
     * Leaves both spacings at zero, so every offset is zero.
     */
    public HorizontalSpacingDecoration() {
    }

    public HorizontalSpacingDecoration(int leftSpacing, int rightSpacing) {
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //水平间距
        outRect.left = leftSpacing;
        // Top and bottom are forced to 0 regardless of what the superclass set.
        outRect.top = 0;
        outRect.right = rightSpacing;
        outRect.bottom = 0;
    }
}
