/*
 * Serves a fixed list of OCR image items to readers of an OcrResultProvider; each call returns the
 * same list reference it was built with.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.NonNull;

import app.study.imagemodel.OcrImageInfo;
import ocrresult.OcrResultProvider;

import java.util.List;

class ImageItemsProvider implements OcrResultProvider {

    final List items;

    ImageItemsProvider(BrivaNixImageJsApi listener, List items) {
        this.items = items;
    }

    @Override
    @NonNull
    public List<OcrImageInfo> getItems() {
        return items;
    }
}
