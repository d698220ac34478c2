/*
 * Spaces the items of a RecyclerView. Every item except the first gets the spacing as a left
 * offset, and the last item also gets it as a right offset, which puts gaps between items and
 * after the last one but not before the first. For example, with 3 items and a spacing of 8: item
 * 0 gets no offsets, item 1 gets left 8, and item 2 gets left 8 and right 8.
 */
package wallpaper.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration  {

    private int spacing;

    public SpacingItemDecoration(int margin) {
        spacing = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports NO_POSITION (-1), which is not 0, so it still gets the left
        // offset.
        int pos = parent.getChildAdapterPosition(view);
        if (pos != 0) {
            outRect.left = spacing;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null && pos == adapter.getItemCount() - 1) {
            outRect.right = spacing;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
