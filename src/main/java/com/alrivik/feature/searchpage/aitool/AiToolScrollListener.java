/*
 * Relays scroll-state changes of the tool strip to the host view's presenter, calling onScrollIdle
 * each time scrolling settles.
 */
package com.alrivik.feature.searchpage.aitool;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class AiToolScrollListener extends RecyclerView.OnScrollListener {
    final QkEvoSearchAiToolView host;
    AiToolScrollListener(QkEvoSearchAiToolView host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // State 0 is SCROLL_STATE_IDLE; before a presenter is set the event is dropped.
        if (host.presenter != null && newState == 0) {
            host.presenter.onScrollIdle();
        }
    }

}
