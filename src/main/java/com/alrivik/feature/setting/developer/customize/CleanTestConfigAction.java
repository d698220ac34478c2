/*
 * Developer action that creates a CleanTestConfigFactory$2 task and hands it to
 * ThreadManager.execute rather than calling run itself.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;
import devsetting.ActionCallback;

public final class CleanTestConfigAction implements ActionCallback {
    public CleanTestConfigAction() {
    }

    @Override
    public final void execute() {
        CleanTestConfigFactory$2 task = new CleanTestConfigFactory$2();
        ThreadManager.execute(task);
    }
}
