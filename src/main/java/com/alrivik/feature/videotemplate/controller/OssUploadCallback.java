/*
 * Bridges an OSS upload listener to a suspended coroutine: when the upload finishes, the waiting
 * continuation is resumed with a pair of success flag and material id. A successful upload counts
 * as success only if the server response carries a non-empty material id. Any other outcome
 * resumes with (false, null). A continuation can be resumed only once, so each instance serves one
 * upload.
 */
package com.alrivik.feature.videotemplate.controller;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import java.util.Map;

import kotlin.Pair;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuation;
import upload.OssUploadListener;

public final class OssUploadCallback implements OssUploadListener {
    final CancellableContinuation<Pair<Boolean, String>> continuation;

    OssUploadCallback(CancellableContinuation<? super Pair<Boolean, String>> cancellableContinuation) {
        // The unchecked cast through the raw type narrows the wildcard so that resumeWith accepts
        // a concrete Pair.
        this.continuation = (CancellableContinuation<Pair<Boolean, String>>) (CancellableContinuation) cancellableContinuation;
    }

    /**
     * Status updates are ignored and never resume the continuation.
     */
    @Override
    public void onStatus(String message, int code) {
    }

    @Override
    public void onUploadSuccess(AIOssCallbackResponse response, String key, long currentSize, long totalSize) {
        AIOssCallbackResponse.AIOssCallbackData data;
        // A null response, null data or null id all yield null here.
        String material_id = (response == null || (data = response.data) == null) ? null : data.material_id;
        // For example, a material_id of "" counts as empty and resumes with (false, null).
        boolean isEmpty = material_id == null || material_id.length() == 0;
        Continuation<Pair<Boolean, String>> cancellableContinuation = this.continuation;
        if (isEmpty) {
            cancellableContinuation.resumeWith(new Pair<>(false, null));
        } else {
            cancellableContinuation.resumeWith(new Pair<>(true, material_id));
        }
    }

    @Override
    public void onUploadFailed(String errorCode, String errorMessage, String detail, Map<String, String> extras) {
        this.continuation.resumeWith(new Pair<>(false, null));
    }
}
