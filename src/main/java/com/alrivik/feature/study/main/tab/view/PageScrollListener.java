/*
 * Tracks how far the user has paged in a common page dialog: when scrolling stops, the snapped
 * page position replaces the dialog's stored exposure count if it is higher.
 */
package com.alrivik.feature.study.main.tab.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class PageScrollListener extends RecyclerView.OnScrollListener {
    final CommonPageDialogView view;

    PageScrollListener(CommonPageDialogView commonPageDialogView) {
        this.view = commonPageDialogView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the position is read only after a drag or
        // fling settles.
        if (i == 0) {
            int lastPosition = this.view.pagerHelper.getSnapPosition();
            // The count only grows: with 3 stored, snapping to 1 leaves 3, while snapping to 5
            // stores 5.
            if (lastPosition > CommonPageDialogView.exposureCountOf(this.view)) {
                CommonPageDialogView.setExposureCount(this.view, lastPosition);
            }
        }
    }
}
