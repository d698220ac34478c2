/*
 * Adds spacing on the right of each RecyclerView item: 12dp between items and 20dp after the last
 * one.
 */
package app.download.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();

        // With five items, position 4 gets 20dp and positions 0 to 3 get 12dp.
        if (position != adapter.getItemCount() - 1) {
            int initFlag = ResourceUtil.sInitFlag;
            outRect.right = DimenUtil.dpToPx(12F);
        } else {
            int initFlag = ResourceUtil.sInitFlag;
            outRect.right = DimenUtil.dpToPx(20F);
        }

    }

}
