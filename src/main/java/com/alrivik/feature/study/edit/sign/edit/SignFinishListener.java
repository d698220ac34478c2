/*
 * Process listener that passes the current image path of an OcrImageInfo to a callback when a node
 * reports its result; every other event is ignored.
 */
package com.alrivik.feature.study.edit.sign.edit;

import app.study.imagemodel.OcrImageInfo;
import app.walle.ProcessListener;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class SignFinishListener implements ProcessListener {
    public final ValueCallback2 callback;
    public final OcrImageInfo imageInfo;

    public SignFinishListener(ValueCallback2 valueCallback2, OcrImageInfo ocrImageInfo) {
        this.callback = valueCallback2;
        this.imageInfo = ocrImageInfo;
    }

    @Override
    public final void onNodeResult(boolean result, IProcessNode iProcessNode) {
        // Runs whatever the result flag is, and reads the path when the result arrives rather than
        // at construction, so it sees a path that earlier steps set on this same image info.
        callback.onReceiveValue(imageInfo.getImagePath());
    }

    @Override
    public void onNodeMessage(int i, IProcessNode iProcessNode, Object obj) {

    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {

    }

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {

    }

    @Override
    public void onStart() {

    }
}
