/*
 * Hands upload results back to the publish window. A success with response data builds video maps
 * from the response and sends the publish request; anything else shows the upload error tip and
 * hides the progress dialog. Progress updates are ignored.
 */
package com.talvovex.publish;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import upload.UploadListener;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class PublishUploadCallback implements UploadListener {
    final AIStudioPublishWindow window;

    PublishUploadCallback(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onSuccess(AIOssCallbackResponse response, String taskKey, long startTime, long transferId) {
        // A null response and a response without data are treated alike, and both go to the error
        // branch.
        AIOssCallbackResponse.AIOssCallbackData data = response == null ? null : response.data;
        AIStudioPublishWindow window = this.window;
        if (data != null) {
            List videoMaps = AIStudioPublishWindow._access$videoMaps(window, response);
            AIStudioPublishWindow._access$sendPublish(window, CollectionsKt.emptyList(), videoMaps);
        } else {
            AIStudioPublishWindow._access$extractedUploadErrorTips(window);
            AIStudioPublishWindow._access$hideProgressDialog(window);
        }
    }

    @Override
    public void onFailure(String message, String taskKey, String startTime, Map<String, String> transferId) {
        AIStudioPublishWindow window = this.window;
        // A failure, whatever its message, takes the same two steps as a success without data.
        AIStudioPublishWindow._access$extractedUploadErrorTips(window);
        AIStudioPublishWindow._access$hideProgressDialog(window);
    }

    @Override
    public void onProgress(String message, int percentage) {
    }
}
