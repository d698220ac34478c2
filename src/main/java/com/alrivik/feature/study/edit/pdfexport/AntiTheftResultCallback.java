/*
 * Receives the result of the anti-theft watermark step and writes a title onto each preview item
 * before handing the config back to the presenter. The presenter and item list are captured at
 * construction. When a result arrives, the callback sets the titles, marks the view model as
 * loading, clears its state value, and then calls the presenter's anti-theft handler with the
 * config, which may be null.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftListCallback;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.pdfexport.widget.PreviewItemModel;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.List;

class AntiTheftResultCallback implements AntiTheftListCallback {
    final PDFExportPreviewPresenter presenter;
    final List items;

    AntiTheftResultCallback(PDFExportPreviewPresenter presenter, List items) {
        this.presenter = presenter;
        this.items = items;
    }

    @Override
    public void onItemsSelected(List<CacheItem.SmartImageCache> itemList, WatermarkConfig config) {
        List<PreviewItemModel> list = items;
        if (config == null || itemList == null || itemList.isEmpty()) {
            // No watermark result: each item falls back to its own path
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setTitle(list.get(i).getThumbPath());
            }
        } else {
            // Pairs by index: item i takes the key of returned entry i. The returned list must
            // hold at least as many entries as items, or get(i) throws IndexOutOfBoundsException.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setTitle(itemList.get(i).getKey());
            }
        }
        // The loading flag and the cleared state are both applied to the view model before the
        // presenter hears of the result.
        PDFExportPreviewPresenter.getViewModel(presenter).setLoading(true);
        PDFExportPreviewPresenter.getViewModel(presenter).getStateLiveData().setValue(null);
        PDFExportPreviewPresenter.onAntiTheftResult(presenter, config);
    }

    /**
     * Cancelling leaves the items and the view model untouched.
     */
    @Override
    public void onCancel() {
    }
}
