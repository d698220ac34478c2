/*
 * Observable source that loads images through MediaStoreQuery and passes the result to
 * FileListCallbackAdapter, which emits the list or completes when none arrive.
 */
package com.alrivik.feature.study.main.util;

import com.alrivik.feature.filepicker.model.MediaStoreQuery;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ImageFileProvider implements ObservableOnSubscribe {

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        MediaStoreQuery.loadMediaAsync("image", false, 0, 1, new FileListCallbackAdapter(emitter));
    }
}
