/*
 * Single callback that receives an upload result as a DisposableWrapper.
 */
package com.alrivik.chat.upload.serivce;

import org.jetbrains.annotations.NotNull;

public interface UploadResultListener {
    void onResult(@NotNull DisposableWrapper disposableWrapper);
}
