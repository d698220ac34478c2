/*
 * Developer action that creates a CleanTestConfigFactory$4 task and hands it to
 * ThreadManager.execute rather than calling run itself.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;
import devsetting.ActionCallback;

public final class CleanTestConfigActionC implements ActionCallback {
    public CleanTestConfigActionC() {
    }

    @Override
    public final void execute() {
        CleanTestConfigFactory$4 task = new CleanTestConfigFactory$4();
        ThreadManager.execute(task);
    }
}
