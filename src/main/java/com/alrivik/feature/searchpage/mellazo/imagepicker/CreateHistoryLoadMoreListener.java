/*
 * Forwards the album list's load-more event to the create-history container by calling its static
 * requestLoadMore with the container captured at construction; it holds no other state.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import com.alrivik.feature.searchpage.mellazo.imagepicker.album.ASMediaAlbumRecyclerView;

class CreateHistoryLoadMoreListener implements ASMediaAlbumRecyclerView.LoadMoreListener {
    final MellaZoImagePickerTabCreateHistoryContainer container;

    CreateHistoryLoadMoreListener(MellaZoImagePickerTabCreateHistoryContainer imagePickerTabCreateHistoryContainer) {
        this.container = imagePickerTabCreateHistoryContainer;
    }

    @Override
    public void onLoadMore() {
        MellaZoImagePickerTabCreateHistoryContainer.requestLoadMore(this.container);
    }
}
