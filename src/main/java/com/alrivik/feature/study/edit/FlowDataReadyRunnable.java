/*
 * Runnable that moves an EditLoadingFlow to DATA_READY; awaitPageResults schedules it once all
 * page futures are done.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;

/**
 * 将状态机换成DATA_READY
 */
public final class FlowDataReadyRunnable implements Runnable {

    public final EditLoadingFlow flow;

    public FlowDataReadyRunnable(EditLoadingFlow flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        flow.updateState(WebLoadingFlow.State.DATA_READY);
    }
}
