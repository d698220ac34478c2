/*
 * Task callback for the translation result presenter. New or changed capture items are added as
 * pages to the presenter's task controller. On a list update the page count becomes the total
 * size, and the page list is pushed to the adapter with a full refresh.
 */
package com.alrivik.feature.study.main.translation;

import app.capture.CaptureItem;

import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.main.translation.adapter.TranslatePageAdapter;

import java.util.List;

class TransResultTaskListener implements TaskCallback {
    final TransResultPresenter presenter;

    TransResultTaskListener(TransResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onListUpdate(List<CaptureItem> itemList, String msg) {
        TransResultPresenter presenter = this.presenter;
        // The total size and the adapter's pages come from two separate getPageList calls on the
        // same controller.
        TransResultPresenter.setTotalSize(presenter, TransResultPresenter.getPreManager(presenter).getPageList().size());

        TranslatePageAdapter adapter = TransResultPresenter.getViewModel(presenter).getTranslateAdapter();
        adapter.setPages(TransResultPresenter.getPreManager(presenter).getPageList());
        // A full refresh redraws every page, since no per-item change range is passed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(CaptureItem item) {
        TransResultPresenter.getPreManager(presenter).addPage(item);
    }

    @Override
    public void onItemsChanged(List<CaptureItem> itemList) {
        // A null or empty list adds nothing, and each item, including duplicates, is passed to
        // addPage as given.
        if (itemList != null && itemList.size() > 0) {
            for (CaptureItem item : itemList) {
                TransResultPresenter.getPreManager(presenter).addPage(item);
            }
        }
    }

    @Override
    public void onReset() {
    }
}
