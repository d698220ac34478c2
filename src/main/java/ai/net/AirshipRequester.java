/*
 * Declares a Kotlin suspend-style upload contract in Java form: the Continuation carries the
 * AiOssUploadResult, and the Object return follows the Kotlin suspend-function convention.
 */
package ai.net;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.MutableStateFlow;

public interface AirshipRequester {

    /**
     * Forwards every argument by position, so filePath, bizId, path, notifyUrl, check and taskName
     * land in localPath, encryptKey, uploadId, fileType, compress and exportFileType; reordering
     * either signature changes their meaning.
     */
    @Nullable
    default Object request(@Nullable String filePath, @NotNull String bizId, @NotNull String path, @NotNull String notifyUrl, boolean check, @NotNull String taskName, @Nullable MutableStateFlow<Float> progressFlow, @NotNull Continuation<? super AiOssUploadResult> continuation) {
        return uploadFileToOss(filePath, bizId, path, notifyUrl, check, taskName, progressFlow, continuation);
    }

    /** The upload itself, under the name the OSS helper implements it by; request is its caller-side name. */
    @Nullable
    Object uploadFileToOss(@Nullable String localPath, @NotNull String encryptKey, @NotNull String uploadId, @NotNull String fileType, boolean compress, @NotNull String exportFileType, @Nullable MutableStateFlow<Float> progressFlow, @NotNull Continuation<? super AiOssUploadResult> continuation);

}
