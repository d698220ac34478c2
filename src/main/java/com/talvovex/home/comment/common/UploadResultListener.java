package com.talvovex.home.comment.common;

import com.alrivik.ai.oss.UploadProgressCallback;

import java.util.Map;
import kotlinx.coroutines.flow.MutableStateFlow;


/**
 * Forwards upload progress into a flow. State changes are ignored, so only the progress fraction
 * reaches subscribers.
 */
public final class UploadResultListener implements UploadProgressCallback {
    public final MutableStateFlow progressFlow;

    public UploadResultListener(MutableStateFlow flow) {
        this.progressFlow = flow;
    }

    @Override // com.alrivik.ai.oss.UploadProgressCallback
    public final void onProgress(float f, int i, Map map) {
        // The int and map arguments are dropped; the helper may pass no flow.
        if (this.progressFlow != null) {
            this.progressFlow.setValue(f);
        }
    }

    @Override // com.alrivik.ai.oss.UploadProgressCallback
    public void onStateChanged(int i, Object obj) {
    }
}
