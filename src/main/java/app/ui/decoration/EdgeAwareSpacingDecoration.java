/*
 * RecyclerView item decoration that gives the first item its own left gap and the last item its
 * own right gap, with inner gaps everywhere else; top and bottom stay as the superclass leaves
 * them.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持边缘item单独设置间距的分割线
 */
public class EdgeAwareSpacingDecoration extends RecyclerView.ItemDecoration
{
    private int innerLeft, innerRight;
    private int firstLeft, lastRight;

    public EdgeAwareSpacingDecoration(int innerLeft, int innerRight, int firstLeft, int lastRight)
    {
        this.innerLeft = innerLeft;
        this.innerRight = innerRight;
        this.lastRight = lastRight;
        this.firstLeft = firstLeft;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // A view without an adapter position (-1) falls into the inner case unless the item count
        // is zero.
        int pos = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();

        // The first-item check wins, so a single item gets firstLeft and innerRight, never
        // lastRight.
        if (pos == 0)
        {
            outRect.left = firstLeft;
            outRect.right = innerRight;
        }
        else if (pos == count - 1)
        {
            outRect.left = innerLeft;
            outRect.right = lastRight;
        }
        else
        {
            outRect.left = innerLeft;
            outRect.right = innerRight;
        }
    }
}
