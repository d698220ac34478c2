package com.alrivik.feature.study.main.ai;

import app.capture.CaptureItem;

import com.alrivik.feature.study.edit.task.main.TaskCallback;

import java.util.List;

/**
 * Forwards each event to the process's task callback only when one is set, so events are dropped
 * while it is null.
 */
class VqaProcessListener implements TaskCallback {
    final VQAMultiTakePicProcess process;

    VqaProcessListener(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onItemAdded(CaptureItem captureItem) {
        if (VQAMultiTakePicProcess.getTakePicCallback(this.process) != null) {
            VQAMultiTakePicProcess.getTakePicCallback(this.process).onItemAdded(captureItem);
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onItemsReplaced(List<CaptureItem> list) {
        if (VQAMultiTakePicProcess.getTakePicCallback(this.process) != null) {
            VQAMultiTakePicProcess.getTakePicCallback(this.process).onItemsReplaced(list);
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onReset() {
        if (VQAMultiTakePicProcess.getTakePicCallback(this.process) != null) {
            VQAMultiTakePicProcess.getTakePicCallback(this.process).onReset();
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onTakeDone(List<CaptureItem> list, String str) {
        if (VQAMultiTakePicProcess.getTakePicCallback(this.process) != null) {
            VQAMultiTakePicProcess.getTakePicCallback(this.process).onTakeDone(list, str);
        }
        // Runs whether or not a callback is set, after the callback has handled the take.
        VQAMultiTakePicProcess.handleTakeDone(this.process);
    }
}
