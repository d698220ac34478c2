/*
 * Forwards upload progress into a Kotlin MutableStateFlow by handing an UploadProgressEmitter to
 * SuspendHelper.runInIOX on each onProgress call. Stage, extra and state changes are ignored, and
 * a null flow makes every call a no-op.
 */
package com.alrivik.ai.oss;

import androidx.annotation.Nullable;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import java.util.Map;
import kotlinx.coroutines.flow.MutableStateFlow;


public final class FlowProgressCallback implements UploadProgressCallback {
    public final MutableStateFlow flow;

    @Override
    public void onStateChanged(int state, @Nullable Object data) {
    }

    public FlowProgressCallback(@Nullable MutableStateFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void onProgress(float progressValue, int stage, @Nullable Map extra) {
        // Reads the field once so the null check and the emitter see the same reference.
        MutableStateFlow flow = this.flow;
        if (flow != null) {
            SuspendHelper.INSTANCE.runInIOX(continuation -> new UploadProgressEmitter(flow, progressValue).invoke(continuation));
        }
    }
}
