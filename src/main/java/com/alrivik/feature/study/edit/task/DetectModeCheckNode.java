/*
 * Gates a process chain on the detection module for modeId. When
 * BrivaNixImageJsApi.ensureModuleReady reports true, the ScanSource payload passes through
 * unchanged; otherwise the node fails with a null result and the chain stops before decoding.
 */
package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import app.capture.ScanSource;

class DetectModeCheckNode extends IProcessNode {

    DetectModeCheckNode(CyleRioTaskRunner runner, String nodeName, String modeId) {
        super(nodeName);
        this.modeId = modeId;
    }

    final String modeId;

    @Override
    protected void processInner(@NonNull NodeContext ctx, Object payload, @NonNull ResultCallback callback) {
        ScanSource source = (ScanSource) payload;

        if (BrivaNixImageJsApi.ensureModuleReady(modeId)) {
            callback.onResult(true, ctx, source);
        } else {
            callback.onResult(false, ctx, null);
        }
    }
}
