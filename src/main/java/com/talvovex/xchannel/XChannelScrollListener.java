/*
 * Reacts to the list settling after a scroll. When the RecyclerView goes idle, it reschedules
 * autoplay with no delay and reports exposure for the cards now visible.
 */
package com.talvovex.xchannel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import xchannel.exposure.CardExposureTracker;

class XChannelScrollListener extends RecyclerView.OnScrollListener {

    final XChannelWidget widget;

    XChannelScrollListener(XChannelWidget XChannelWidget) {
        this.widget = XChannelWidget;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state acts, so dragging and flinging trigger no autoplay and no exposure
        // reports while the list moves.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            widget.postAutoPlay(0);
            // 滑动结束后做曝光上报
            CardExposureTracker.exposeVisibleCards(widget.listWidget.getRecyclerView(), widget.config, null);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
