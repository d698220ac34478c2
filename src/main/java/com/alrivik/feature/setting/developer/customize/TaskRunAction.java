/*
 * Developer action that hands MediaStoreTestHelper's scanImages to ThreadManager.execute rather
 * than calling it directly.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;
import devsetting.ActionCallback;

public final class TaskRunAction implements ActionCallback {
    @Override
    public final void execute() {
        ThreadManager.execute(MediaStoreTestHelper.INSTANCE::scanImages);
    }
}
