/*
 * Passes each node result to the presenter's static onSubTopicResult along with the start time and
 * index captured at construction; every other callback is empty.
 */
package com.alrivik.feature.study.result.pop;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class TimedProcessListener implements ProcessListener {
    public final CameraResultPresenter2 presenter;
    /**
     * Passed through unchanged with every result.
     */
    public final long startTime;
    public final int index;

    public TimedProcessListener(CameraResultPresenter2 cameraResultPresenter2, long j, int i) {
        this.presenter = cameraResultPresenter2;
        this.startTime = j;
        this.index = i;
    }

    @Override
    public final void onNodeResult(boolean z, IProcessNode iProcessNode) {
        CameraResultPresenter2.onSubTopicResult(this.presenter, this.startTime, this.index, z, iProcessNode);
    }

    @Override
    public void onNodeMessage(int progress, IProcessNode iProcessNode, Object data) {}

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {}

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {}

    @Override
    public void onStart() {}
}
