/*
 * RecyclerView decoration that gives every item except the first a top offset of topMargin. This
 * leaves equal gaps between items in a vertical list without a gap above the first one.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    private int topMargin;

    public TopSpacingDecoration(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        // dont add top margin for the first item
        if (position > 0) {
            outRect.top = topMargin;
        }
    }
}
