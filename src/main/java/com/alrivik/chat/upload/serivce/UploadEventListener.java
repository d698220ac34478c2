/*
 * Listener that receives either an error code with optional extra data for an UploadFileData, or a
 * DisposableWrapper result.
 */
package com.alrivik.chat.upload.serivce;

import com.alrivik.chat.upload.UploadFileData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UploadEventListener {
    void onError(@NotNull UploadFileData uploadFileData, int i, @Nullable Object obj);

    void onResult(@NotNull DisposableWrapper disposableWrapper);
}
