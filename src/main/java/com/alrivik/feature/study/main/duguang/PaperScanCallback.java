/*
 * Callback for a paper capture: a list of results with their frame, an error, and completion.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import camera.frame.CameraFrame;

import java.util.List;

public interface PaperScanCallback<T> {
    void onResult(List<T> list, CameraFrame frame);

    void onError(@NonNull Exception e);

    void onComplete();
}
