/*
 * Store of upload sessions and tasks in which every method that takes a Continuation is a Kotlin
 * suspend function, so it returns either its result or the coroutine suspension marker, and Java
 * callers must handle both. It loads a session by an optional key, applies file options to it,
 * attaches an upload id, prepares a task into an UploadResult and updates task state. getSession
 * and release are plain calls.
 */
package com.alrivik.chat.upload.serivce;

import com.alrivik.chat.upload.UploadFileData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import store.BaseStore;

public interface UploadStore extends BaseStore {
    @Nullable
    Object applyOptions(@NotNull UploadSession uploadSession, @NotNull UploadFileData uploadFileData, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object attachUploadId(@NotNull UploadSession uploadSession, @NotNull String str, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object loadSession(@Nullable String str, @NotNull Continuation<? super UploadSession> continuation);

    @Nullable
    Object prepareUpload(@NotNull UploadTask uploadTask, @NotNull Continuation<? super UploadResult> continuation);

    void release();

    @Nullable
    Object updateTaskState(@NotNull UploadSession uploadSession, @NotNull UploadTask uploadTask, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    UploadSession getSession(@NotNull String str);
}
