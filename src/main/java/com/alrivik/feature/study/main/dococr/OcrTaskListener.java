/*
 * Turns the task events of one AsyncCall's PaperNodeTask into two callbacks: the OcrResultCallback
 * that drives the manager's loading flag, toast and queue handling, and the caller's OcrCallback.
 * Silent calls skip onEnd, and on failure OcrCallback.onResult gets true only when the call is not
 * silent.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;

import app.walle.ProcessListener;

class OcrTaskListener implements ProcessListener {
    final RestoreWordOcrManager.AsyncCall task;
    final OcrResultCallback callback;

    OcrTaskListener(RestoreWordOcrManager.AsyncCall AsyncCall, OcrResultCallback callback) {
        this.task = AsyncCall;
        this.callback= callback;
    }

    @Override
    public void onNodeResult(boolean b, @Nullable @org.jetbrains.annotations.Nullable IProcessNode<?, ?, ?> iProcessNode) {
        if (callback != null) {
            if (b) {
                // A success passes no message; a failure carries the network error text, shown as
                // a toast for loud calls.
                callback.onResult(true, null);
            } else {
                callback.onResult(false, ResourceUtil.getString(R.string.sk_ocr_error_network));
            }
        }
        RestoreWordOcrManager.AsyncCall task = this.task;
        if (task.getCallback() != null && !task.isSilent()) {
            task.getCallback().onEnd();
        }
        // On success OcrCallback.onResult is not called here at all.
        if (task.getCallback() != null && !b) {
            task.getCallback().onResult(!task.isSilent());
        }
    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {

    }

    @Override
    public void onNodeFinish(@Nullable @org.jetbrains.annotations.Nullable IProcessNode<?, ?, ?> iProcessNode) {
        // Treated as a failure every time, with the recognition error text, and
        // OcrCallback.onResult follows for every call.
        callback.onResult(false, ResourceUtil.getString(R.string.sk_ocr_error_recognition));
        RestoreWordOcrManager.AsyncCall task = this.task;
        if (task.getCallback() != null && !task.isSilent()) {
            task.getCallback().onEnd();
        }
        if (task.getCallback() != null) {
            task.getCallback().onResult(!task.isSilent());
        }
    }

    @Override
    public void onNodeMessage(int i, IProcessNode iProcessNode, Object o) {

    }

    @Override
    public void onStart() {

    }
}
