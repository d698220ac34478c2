/*
 * RecyclerView decoration that adds edgeSpacing to the left of every item, and also to the right
 * of the last item only. Together these give equal gaps between items and at both ends of a
 * horizontal list.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalEdgeDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;

    public HorizontalEdgeDecoration(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // Requires an adapter to be attached, because its item count is used to recognize the last
        // position.
        int itemCount = parent.getAdapter().getItemCount();

        outRect.left = edgeSpacing;

        // 最后一个item右边也加间距
        if (position == itemCount - 1) {
            outRect.right = edgeSpacing;
        }
    }
}
