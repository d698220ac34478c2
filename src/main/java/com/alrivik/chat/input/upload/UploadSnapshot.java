/*
 * Holds an item's index, its upload state, which may be null, and whether it can be retried; the
 * values stay fixed after construction because no setters exist and the class cannot be
 * subclassed.
 */
package com.alrivik.chat.input.upload;

import com.alrivik.chat.input.UploadFileState;

import org.jetbrains.annotations.Nullable;

final class UploadSnapshot {
    private final int index;

    @Nullable
    private final UploadFileState uploadFileState;

    private boolean retryable;

    public UploadSnapshot(int index, @Nullable UploadFileState uploadFileState, boolean retryable) {
        this.index = index;
        this.uploadFileState = uploadFileState;
        this.retryable = retryable;
    }

    @Nullable
    public final UploadFileState getUploadFileState() {
        return uploadFileState;
    }

    public final boolean isRetryable() {
        return retryable;
    }

    public final int getIndex() {
        return index;
    }
}
