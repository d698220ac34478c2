package com.talvovex.home.comment.common;

import com.alrivik.ai.oss.UploadProgressCallback;
import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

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
        // The float is handed to a launched coroutine rather than emitted here. The int and map
        // arguments are dropped.
        SuspendHelper.INSTANCE.launch(new AIUgcImagePickerHelper$uploadImage$uploadResult$1$result$1$1$1(this.progressFlow, f, null));
    }

    @Override // com.alrivik.ai.oss.UploadProgressCallback
    public void onStateChanged(int i, Object obj) {
    }
}
