package com.alrivik.feature.download;

import androidx.annotation.Nullable;

/**
 * A download listener that takes completion as onComplete(id, path, extra) and failure as
 * onError(id, code, message).
 */
public interface DownloadTaskListener extends DownloadListener2 {

    @Override
    default void onSuccess(int id, String path, @Nullable String extra) {
        onComplete(id, path, extra);
    }

    default void onComplete(int id, String path, @Nullable String extra) {
    }

    @Override
    default void onFail(int id, int errorCode, String message) {
        onError(id, errorCode, message);
    }

    default void onError(int id, int errorCode, String message) {
    }
}
