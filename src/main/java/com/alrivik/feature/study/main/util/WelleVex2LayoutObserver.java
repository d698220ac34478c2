package com.alrivik.feature.study.main.util;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.MediaStoreQuery;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Background query of RecentPicHelper.showRecentPic: emits the newest images of the media store
 * (newest first) when there is at least one, then completes.
 */
final class WelleVex2LayoutObserver implements ObservableOnSubscribe<List<FileData>> {

    @Override
    public void subscribe(ObservableEmitter<List<FileData>> emitter) {
        List<FileData> files = MediaStoreQuery.queryRecentImages();
        // updateRecentPic reads the first entry, so an empty result emits nothing.
        if (files != null && !files.isEmpty()) {
            emitter.onNext(files);
        }
        emitter.onComplete();
    }
}
