/*
 * When the result list comes to rest, reports the swipe direction and the page count, then moves
 * the indicator and the bottom bar state to the adapter's current position.
 */
package com.alrivik.feature.study.main.translation.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.stat.visual.VisualResultStat;

/**
 * Reports page swipes and updates the indicator of a {@link TransResultWindow} once scrolling stops.
 */
class ResultScrollListener extends RecyclerView.OnScrollListener {

    final TransResultWindow window;

    ResultScrollListener(TransResultWindow window) {
        this.window = window;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only the idle state acts, so the work runs once each time scrolling settles rather than
        // on every scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int first = TransResultWindow.getAdapter(window).getCurrentPosition();
            // Compares the window's position with the adapter's: window 3 and adapter 2 give 1, so
            // "1" is reported. Equal or lower values report "0".
            if (TransResultWindow.getCurrentPosition(window) - first > 0) {
                VisualResultStat.reportChangePicSlide("1", TransResultWindow.getAdapter(window).getPages().size());
            } else {
                VisualResultStat.reportChangePicSlide("0", TransResultWindow.getAdapter(window).getPages().size());
            }
            // The indicator and bottom bar follow the adapter's position, not the window's.
            TransResultWindow.updateIndicatorAt(window, first);
            TransResultWindow.refreshBottomBarState(window, first);
        }
    }

}
