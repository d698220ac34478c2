/*
 * Developer action that posts a new RecentItemsDumper to ThreadManager queue 0 instead of running
 * it inline.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;
import devsetting.ActionCallback;

public final class ScheduledTaskAction implements ActionCallback {
    @Override
    public final void execute() {
        ThreadManager.post(0, new RecentItemsDumper());
    }
}
