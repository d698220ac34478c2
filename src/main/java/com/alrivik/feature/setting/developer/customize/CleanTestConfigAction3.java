/*
 * Developer action that hands a new CleanTestConfigFactory$7 task to ThreadManager.execute instead
 * of running it directly.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;
import devsetting.ActionCallback;

public final class CleanTestConfigAction3 implements ActionCallback {
    @Override
    public final void execute() {
        ThreadManager.execute(new CleanTestConfigFactory$7());
    }
}
