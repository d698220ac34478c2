package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import java.util.List;

/**
 * Observer of the import panel's result (the page list live data ViewModelHost hands to the panel
 * as its callback): the imported pages go on to the tab the same way picked album files do -
 * nothing posts null, one page goes to the thumbnail event, several to the page-list event.
 */
public final class PdfTypeObserver implements Observer<List<CacheItem.FileCache>> {

    public final ViewModelHost host;

    public PdfTypeObserver(ViewModelHost viewModelHost) {
        this.host = viewModelHost;
    }

    @Override
    public void onChanged(List<CacheItem.FileCache> pages) {
        BottomMenuVModel bottomMenuVModel = this.host.viewModelHub.getViewModel(BottomMenuVModel.class);
        if (pages == null || pages.isEmpty()) {
            bottomMenuVModel.thumbnailListEvent.post(null);
        } else if (pages.size() == 1) {
            bottomMenuVModel.thumbnailListEvent.post(pages.get(0));
        } else {
            bottomMenuVModel.pageListEvent.post(pages);
        }
    }
}
