/*
 * Adds 5dp of space above and below each row of a vertical LinearLayoutManager subtitle list, and
 * trims that space beside header and footer rows. Horizontal lists, other layout managers and
 * lists without an adapter get no offsets at all.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

public class SubtitleItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerPx;

    public SubtitleItemDecoration() {
        this.dividerPx = DimenUtil.dpToPx(5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager llmLayoutManager = (LinearLayoutManager) layoutManager;
        if (llmLayoutManager.getOrientation() != RecyclerView.VERTICAL) {
            return;
        }
        if (parent.getAdapter() == null) {
            return;
        }
        // Every row starts with space on both sides, and the checks below clear one side or both.
        outRect.top = dividerPx;
        outRect.bottom = dividerPx;

        int itemCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        // 根据 headerView 和 footerView 类型判断，如果是以下，则上下不增加距离。
        // 'headerView & 第二个元素'，'倒数第二个元素 & footerView'，三者重合的时候，以 view 的类型为主。
        if (pos == 1 || view instanceof VideoSubtitleHeaderItemView || view instanceof VideoSubtitleFooterItemView) {
            // Position 1, the row after the header in the scheme the comment above describes,
            // loses its top gap. Header and footer views lose their top gap here and their bottom
            // gap below.
            outRect.top = 0;
        }
        // Example: with 12 items, position 10 (the one before the last) loses its bottom gap. The
        // itemCount >= 2 guard stops a one-item list from matching the -1 that
        // getChildAdapterPosition returns for a view without a position.
        if ((itemCount >= 2 && pos == itemCount - 2) || view instanceof VideoSubtitleHeaderItemView || view instanceof VideoSubtitleFooterItemView) {
            outRect.bottom = 0;
        }
    }

}
