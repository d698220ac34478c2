/*
 * Dev-menu action that passes a new CleanTestConfigFactory$1 task to ThreadManager.execute each
 * time it runs.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;

import devsetting.ActionCallback;

public final class TestConfigResetAction implements ActionCallback {
    @Override
    public final void run() {
        ThreadManager.execute(new CleanTestConfigFactory$1());
    }
}
