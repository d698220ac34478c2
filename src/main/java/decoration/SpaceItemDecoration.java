package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

/**
 * Gaps of a horizontal list, in dp: startEdge before the first item, endEdge after the last, space between
 * neighbours.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int startEdge;
    private final int endEdge;
    private final int space;

    public SpaceItemDecoration(int startEdgeDp, int endEdgeDp, int spaceDp) {
        this.startEdge = DimenUtil.dpToPx((float) startEdgeDp);
        this.endEdge = DimenUtil.dpToPx((float) endEdgeDp);
        this.space = DimenUtil.dpToPx((float) spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? startEdge : space;
        outRect.right = position == count - 1 ? endEdge : 0;
    }
}
