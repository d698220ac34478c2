/*
 * Task callback that forwards each event to the take-picture callback of VQAMultiTakePicProcess
 * when one is set. After a list update it also tells the process that the take is done.
 */
package com.alrivik.feature.study.main.ai;

import app.capture.CaptureItem;

import com.alrivik.feature.study.edit.task.main.TaskCallback;

import java.util.List;

class VqaProcessListener implements TaskCallback {
    final VQAMultiTakePicProcess process;

    VqaProcessListener(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onItemSelected(CaptureItem captureItem) {
        // The callback is read afresh on every call, and a null callback drops the event without
        // notice.
        if (VQAMultiTakePicProcess.getTakePicCallback(this.process) != null) {
            VQAMultiTakePicProcess.getTakePicCallback(this.process).onItemSelected(captureItem);
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onItemsChanged(List<CaptureItem> list) {
        if (VQAMultiTakePicProcess.getTakePicCallback(this.process) != null) {
            VQAMultiTakePicProcess.getTakePicCallback(this.process).onItemsChanged(list);
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onReset() {
        if (VQAMultiTakePicProcess.getTakePicCallback(this.process) != null) {
            VQAMultiTakePicProcess.getTakePicCallback(this.process).onReset();
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onListUpdate(List<CaptureItem> list, String str) {
        if (VQAMultiTakePicProcess.getTakePicCallback(this.process) != null) {
            VQAMultiTakePicProcess.getTakePicCallback(this.process).onListUpdate(list, str);
        }
        // Runs even when no callback is set, and only after forwarding, so a callback sees the
        // final list before the take is marked done.
        VQAMultiTakePicProcess.handleTakeDone(this.process);
    }
}
