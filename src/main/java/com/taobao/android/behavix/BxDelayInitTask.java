/*
 * A deferred startup task that runs BaseSafeRunnable's doRun under the given task name,
 * initializing SwitchController first and then BehaviRInit.
 */
package com.taobao.android.behavix;

import com.taobao.android.behavir.init.BehaviRInit;
import com.taobao.android.behavix.behavixswitch.SwitchController;
import com.taobao.android.behavix.utils.BaseSafeRunnable;

public class BxDelayInitTask extends BaseSafeRunnable {
    public BxDelayInitTask(String taskName) {
        super(taskName);
    }

    @Override
    public void doRun() {
        SwitchController.getInstance().init();
        BehaviRInit.getInstance().init();
    }
}
