/*
 * Developer action that creates a CleanTestConfigFactory$3 task and hands it to
 * ThreadManager.execute rather than calling run itself.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;
import devsetting.ActionCallback;

public final class CleanTestConfigActionB implements ActionCallback {
    public CleanTestConfigActionB() {
    }

    @Override
    public final void execute() {
        CleanTestConfigFactory$3 task = new CleanTestConfigFactory$3();
        ThreadManager.execute(task);
    }
}
