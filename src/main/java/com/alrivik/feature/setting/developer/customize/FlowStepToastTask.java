/*
 * Runnable that captures a flow step and a text when it is created, and shows both in one toast
 * when it runs, for example "STEP_NAME photo".
 */
package com.alrivik.feature.setting.developer.customize;

import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.alrivik.ui.toast.ToastManager;

public final class FlowStepToastTask implements Runnable {
    public final IFlowProcessListener.FLOW_STEP step;
    public final String path;

    /**
     * step must be non-null, because run calls step.name().
     */
    public FlowStepToastTask(IFlowProcessListener.FLOW_STEP step, String path) {
        this.step = step;
        this.path = path;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(step.name()+" "+path, 1);
    }

}
