/*
 * Scroll listener that calls QkEvoMellaZoPresenter.refreshIconAnimation on its presenter whenever
 * the RecyclerView comes to rest.
 */
package com.alrivik.feature.searchpage.mellazo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ScrollIdleListener extends RecyclerView.OnScrollListener {
    final QkEvoMellaZoPresenter presenter;

    ScrollIdleListener(QkEvoMellaZoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // 0 is RecyclerView.SCROLL_STATE_IDLE; dragging and settling states are ignored.
        if (state == 0) {
            QkEvoMellaZoPresenter.refreshIconAnimation(this.presenter);
        }
    }
}
