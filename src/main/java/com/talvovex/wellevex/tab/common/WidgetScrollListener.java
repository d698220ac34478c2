/*
 * Reacts when the strip stops scrolling: it re-picks the single animating icon and reports newly
 * visible templates without delay.
 */
package com.talvovex.wellevex.tab.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class WidgetScrollListener extends RecyclerView.OnScrollListener {
    final WelleVexTemplateWidget widget;

    WidgetScrollListener(WelleVexTemplateWidget widget) {
        super();
        this.widget = widget;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so work runs once per stop, not on every scroll
        // frame.
        if (newState == 0) {
            WelleVexTemplateWidget.refreshAnimatables(widget);
            widget.scheduleExposureReport(0);
        }
    }
}
