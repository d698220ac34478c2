/*
 * Turns a ValueCallback file-list result into an RxJava emitter call: a non-empty list whose first
 * element is not null is emitted as one item, and any other result completes the stream without
 * emitting.
 */
package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

import com.alrivik.feature.filepicker.model.FileData;

import java.util.List;

import io.reactivex.ObservableEmitter;

public final class FileListCallbackAdapter implements ValueCallback {

    public final ObservableEmitter emitter;

    public FileListCallbackAdapter(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast unchecked to a list of FileData.
        List<FileData> fileDataList = (List<FileData>) value;
        ObservableEmitter em = emitter;
        if (fileDataList == null || fileDataList.isEmpty()) {
            em.onComplete();
        } else {
            Object firstElement = fileDataList.get(0);
            if (firstElement == null) {
                em.onComplete();
            } else {
                em.onNext(fileDataList);
            }
        }
    }
}
