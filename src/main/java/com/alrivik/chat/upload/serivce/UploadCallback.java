/*
 * Upload callback that receives progress as a float, an error code with optional extra data, or an
 * UploadResult.
 */
package com.alrivik.chat.upload.serivce;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UploadCallback {

  void onError(@NotNull UploadData data, int code, @Nullable Object extra);

  void onProgress(@NotNull UploadData data, float progress);

  void onResult(@NotNull UploadResult result);
}
