package com.alrivik.feature.study.main.util;

import com.alrivik.feature.filepicker.model.MediaStoreQuery;

import reactive.Emitter2;
import reactive.EmitterSource;

public final class ImageFileProvider implements EmitterSource {

    @Override
    public final void subscribe(Emitter2 emitter) {
        // Loads only one image (offset 0, count 1).
        MediaStoreQuery.loadMediaAsync("image", false, 0, 1, new FileListCallbackAdapter(emitter));
    }
}
