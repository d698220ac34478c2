/*
 * Node that wraps the page's result-image key in a new DetectContext as its point result and
 * passes that context on. The key is read from the page in the node context's global, not from the
 * incoming value. The node always reports success.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.capture.ScanSource;
import app.scan.detect.DetectContext;
import app.paper.edit.PaperPageDetail;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

class InfoAttachNode extends IProcessNode {
    InfoAttachNode(String logLabel) {
        super(logLabel);
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object preValue, @NonNull ResultCallback callback) {
        ScanSource scanSource = (ScanSource) preValue;
        DetectContext detectContext = new DetectContext();
        detectContext.getPointResult().setValue(((PaperPageDetail) nodeContext.global).getInfo().getResultImage());
        callback.onResult(true, nodeContext, detectContext);
    }
}
