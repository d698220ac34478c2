/*
 * Receives upload progress as a float, together with its task and file data.
 */
package com.alrivik.chat.upload.serivce;

import com.alrivik.chat.upload.UploadFileData;

import org.jetbrains.annotations.NotNull;

public interface UploadProgressListener {
    void onProgress(@NotNull UploadTask uploadTask, @NotNull UploadFileData uploadFileData, float f);
}
