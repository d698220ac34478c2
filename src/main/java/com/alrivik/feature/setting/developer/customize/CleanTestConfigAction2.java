/*
 * Menu action that hands the CleanTestConfigFactory$5 task to ThreadManager.execute instead of
 * running it inline. execute therefore returns without waiting for it.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;

import devsetting.ActionCallback;

public final class CleanTestConfigAction2 implements ActionCallback {
    @Override
    public final void execute() {
        ThreadManager.execute(new CleanTestConfigFactory$5());
    }
}
