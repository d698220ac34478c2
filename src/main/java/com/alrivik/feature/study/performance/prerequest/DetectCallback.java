/*
 * Receives one detect request's outcome by id: crop and detect rectangles on success, or error
 * codes and a message on failure.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public interface DetectCallback {

    void onDetectSuccess(String id, int subErrorCode, @NonNull RectF cropRect, @NonNull TopicPrefetchManager.DetectRect detectRect);

    void onDetectFailure(String id, int errorCode, int subErrorCode, String error);
}
