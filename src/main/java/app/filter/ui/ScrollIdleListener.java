/*
 * Detaches itself once the list scroll becomes idle and marks the fragment as no longer
 * smooth-scrolling.
 */
package app.filter.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ScrollIdleListener extends RecyclerView.OnScrollListener {
    final FilterPanelSink host;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE; the listener removes itself there, so it acts
        // only once per scroll.
        if (i == 0) {
            FilterFragment p = host.panel;
            p.rvList.removeOnScrollListener(this);
            p.isSmoothScroll = false;
        }
    }

    ScrollIdleListener(FilterPanelSink sink) {
        this.host = sink;
    }
}
