/*
 * Scroll listener for the create tab list. When the user starts dragging and the container reports
 * content, it switches the container into insert-new mode and opens the AI panel. Only the
 * drag-start state triggers this; settling and idle states and scroll deltas are ignored.
 */
package com.talvovex.home.tab.create_v2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class CreateTabScrollListener extends RecyclerView.OnScrollListener {

    final ASHomeCreateTabContainer container;

    CreateTabScrollListener(ASHomeCreateTabContainer container) {
        this.container = container;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (ASHomeCreateTabContainer.hasContentStatic(container)) {
                ASHomeCreateTabContainer.setInsertNewMode(true);
                ASHomeCreateTabContainer.openAiPanel(container);
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
