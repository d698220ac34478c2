/*
 * Scroll listener for the crop menu's list that shows the menu's shadow view while the list moves.
 * Once the list settles, it hides the shadow if the first visible item is back at the start.
 */
package com.veltatix.editor.crop.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.utils.DensityUtils;

class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    final CropMenuView menu;

    ScrollVisibilityListener(CropMenuView view) {
        menu = view;
    }

    @Override
    public void onScrollStateChanged(
            @NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // idle 闲置值为0
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            if (menu.shadowView.getVisibility() != View.VISIBLE) {
                menu.shadowView.setVisibility(View.VISIBLE);
            }
            return;
        }

        LinearLayoutManager layoutManager =
                (LinearLayoutManager) menu.recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View item = layoutManager.findViewByPosition(position);
        // Approximate scroll offset, taking all items as the first visible item's width: items
        // before it times that width, plus how far it is scrolled past its left edge, plus
        // DensityUtils.dp2px(12). At position 0 with a left edge of exactly that many pixels this
        // gives 0.
        int currPosLeft = position * item.getWidth() - item.getLeft()
                + DensityUtils.dp2px(12);

        // The shadow is hidden only when the offset is not positive; otherwise it stays as it was.
        if (currPosLeft <= 0) {
            if (menu.shadowView.getVisibility() != View.GONE) {
                menu.shadowView.setVisibility(View.GONE);
            }
        }

    }
}
