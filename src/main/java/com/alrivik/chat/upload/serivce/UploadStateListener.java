/*
 * Receives a task, its file data and the new TaskState on each state change.
 */
package com.alrivik.chat.upload.serivce;

import com.alrivik.chat.upload.UploadFileData;

import org.jetbrains.annotations.NotNull;

public interface UploadStateListener {
    void onStateChanged(@NotNull UploadTask uploadTask, @NotNull UploadFileData uploadFileData, @NotNull TaskState taskState);
}
