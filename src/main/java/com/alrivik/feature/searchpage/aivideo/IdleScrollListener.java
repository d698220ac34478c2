/*
 * RecyclerView scroll listener that calls AiVideoPresenter.triggerPlayVisibleAnimation for its
 * owner each time a scroll comes to rest in SCROLL_STATE_IDLE. Dragging and settling states do
 * nothing, so the hook fires once per completed scroll.
 */
package com.alrivik.feature.searchpage.aivideo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class IdleScrollListener extends RecyclerView.OnScrollListener {
    final AiVideoPresenter owner;

    IdleScrollListener(AiVideoPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            AiVideoPresenter.triggerPlayVisibleAnimation(owner);
        }
    }
}
