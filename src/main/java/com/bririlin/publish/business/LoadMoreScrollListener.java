/*
 * Starts the next tag search when the suggestion list is scrolled to its end, provided the current
 * page was full and no search is pending.
 */
package com.bririlin.publish.business;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    
    final QKPublishWindow window;

    LoadMoreScrollListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // firstVisibleItem stays 0 for layout managers that are neither linear nor staggered grid.
        // For a staggered grid only the first span's position is used.
        int firstVisibleItem = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            firstVisibleItem = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
        }
        
        QKPublishWindow w = this.window;
        // While a search is pending, no new one starts, so repeated scroll callbacks do not start
        // extra requests.
        if (QKPublishWindow.isSearchPending(w)) {
            return;
        }
        // Example: 5 visible children, first visible 15, 20 items and a page size of 20 give
        // 5+15>=20, so a search starts if suggestions are allowed. With only 19 items, which is
        // below the page size, no search starts. The check on firstVisibleItem >= 0 excludes an
        // empty list that reports -1.
        if (QKPublishWindow.isAllowSuggest(w) && visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0 && totalItemCount >= QKPublishWindow.getPageSize(w)) {
            QKPublishWindow.startTagSearch(w);
        }
    }
}
