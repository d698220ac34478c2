package com.alrivik.feature.filepicker;

import com.alrivik.feature.filepicker.section.LMRecyclerView;

/**
 * Load-more callback of a paging album list: asks its window for the next page.
 */
public class AlbumRefreshCallback implements LMRecyclerView.LoadMoreListener {

    final BasePagingAlbumPickerWindow window;

    public AlbumRefreshCallback(BasePagingAlbumPickerWindow window) {
        this.window = window;
    }

    public void onRefresh() {
        window.notifyLoadMore();
    }
}
