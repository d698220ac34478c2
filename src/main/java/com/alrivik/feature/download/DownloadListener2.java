package com.alrivik.feature.download;

import androidx.annotation.Nullable;

/**
 * Events of one download task, keyed by the id the task was built with. Listeners override the
 * names they know; each event is raised once under its first name below and passed on through
 * the other names of the same event, so every listener sees it once.
 */
public interface DownloadListener2 {

    /** The transfer started; total is the file size, or -1 when not known yet. */
    default void onStart(int id, long total) {
        onProgress(id, total);
    }

    /** The same event as onStart. */
    default void onProgress(int id, long total) {
    }

    default void onProgress(int id, long current, long total) {
        onDownloading(id, current, total);
    }

    /** The same event as onProgress(id, current, total). */
    default void onDownloading(int id, long current, long total) {
    }

    /** The file is complete at path; extra is the md5 the task was given, if any. */
    default void onSuccess(int id, String path, @Nullable String extra) {
        onCompleted(id, path, extra);
    }

    /** The same event as onSuccess. */
    default void onCompleted(int id, String path, @Nullable String extra) {
        onComplete(id, id, path);
    }

    /** The same event as onSuccess; both ids are the task's id. */
    default void onComplete(int id, int engineId, String path) {
    }

    /** The download failed with an HTTP or engine error code. */
    default void onFail(int id, int errorCode, String message) {
        onFailed(id, errorCode, message);
    }

    /** The same event as onFail. */
    default void onFailed(int id, int errorCode, String message) {
        onFailure(id, errorCode, message);
    }

    /** The same event as onFail. */
    default void onFailure(int id, int errorCode, String message) {
        onError(id, String.valueOf(errorCode), message);
    }

    /** The same event as onFail, with the code as text. */
    default void onError(int id, String errorType, @Nullable String message) {
    }

    default void onRetry(int id) {
    }

    default void onPause(int id) {
    }

    default void onCancel(int id) {
    }
}
