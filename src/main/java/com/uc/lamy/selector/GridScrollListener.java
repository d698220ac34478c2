/*
 * Drives a date indicator over the selector grid from the RecyclerView's scroll state. On reaching
 * idle while the indicator is shown, it fades the indicator out. On any other state change, it
 * shows the time of the first visible item. It works directly on the widget's dateMask,
 * gridLayoutManager and headerAdapter, and calls SelectorGridWidget.showDateMask.
 */
package com.uc.lamy.selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.uc.lamy.selector.bean.Image;

class GridScrollListener extends RecyclerView.OnScrollListener {
    final SelectorGridWidget widget;

    GridScrollListener(SelectorGridWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                     int newState) {
        super.onScrollStateChanged(recyclerView,
                newState);
        final SelectorGridWidget selectorGridWidget = widget;
        // On reaching idle, the indicator is faded out and then hidden.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && selectorGridWidget.dateMask.getVisibility() == View.VISIBLE) {
            // The end listener hides the view and puts alpha back to 1, so the next time the
            // indicator is made visible it is not left transparent.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(selectorGridWidget.dateMask, "alpha", 1F, 0F);
            alpha.setDuration(200L);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    selectorGridWidget.dateMask.setVisibility(View.GONE);
                    selectorGridWidget.dateMask.setAlpha(1F);
                }
            });
            alpha.start();

        } else {
            // Reached for every state other than idle-with-indicator-shown, including idle when it
            // is already hidden. findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1)
            // when nothing is laid out.
            int firstVisible = selectorGridWidget.gridLayoutManager.findFirstVisibleItemPosition();
            // Position 0 is passed over in favour of position 1. With an item count of 1 there is
            // no position 1, so the method returns without showing anything.
            if (firstVisible == 0) {
                firstVisible++;
                if (firstVisible >= selectorGridWidget.headerAdapter.getItemCount()) return;
            }
            if (firstVisible != RecyclerView.NO_POSITION) {
                final Image t = selectorGridWidget.headerAdapter.getItem(firstVisible);
                // A null item leaves the indicator as it is.
                if (t != null) SelectorGridWidget.showDateMask(selectorGridWidget, t.time);
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView,
                           int dx,
                           int dy) {
        super.onScrolled(recyclerView,
                dx,
                dy);
    }
}
