/*
 * Adds horizontal gaps between template cards in a RecyclerView: edgeSpacing at the outer ends and
 * itemSpacing between cards. Each offset pass reads the text layout's adapter count and go-edit
 * view visibility.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class TemplateItemDecoration extends RecyclerView.ItemDecoration {

    TemplateItemDecoration(WelleVex2TemplateTextLayout textLayout, int itemSpacing, int edgeSpacing) {
        this.textLayout = textLayout;
        this.itemSpacing = itemSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    final WelleVex2TemplateTextLayout textLayout;
    final int itemSpacing;
    final int edgeSpacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int position = layoutParams.getViewAdapterPosition();

        final int edgeSpace = edgeSpacing;
        final int itemSpace = itemSpacing;
        final WelleVex2TemplateTextLayout layout = textLayout;

        // 设置与左边缘的距离
        if (position == 0) {
            boolean isGotEditViewVisible = WelleVex2TemplateTextLayout.getGoEditViewOf(layout).getVisibility() == View.VISIBLE;
            // A visible go-edit view gives the first card itemSpace instead of edgeSpace; e.g.
            // with itemSpacing 8 and edgeSpacing 16, its left inset is 8 when visible, else 16.
            outRect.left = isGotEditViewVisible ? itemSpace : edgeSpace;
        } else {
            outRect.left = itemSpace;
        }

        // 设置与右边缘的距离
        if (position == WelleVex2TemplateTextLayout.getAdapterOf(layout).getItemCount() - 1) {
            outRect.right = edgeSpace;
        } else {
            // Only the last card gets a right inset, because every other gap is already filled by
            // the next card's left inset.
            outRect.right = 0;
        }
    }
}
