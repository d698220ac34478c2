package com.alrivik.feature.setting.developer.customize;

import devsetting.ActionCallback;

/**
 * "清空已结束的卡片任务ID记录": empties both stored records of consumed card tasks, the plain task ids
 * (ActivateCardTaskRunnable) and the login-dependent ones (ActivateCardTaskRunnableB).
 */
public final class AiAgentTaskDataListener implements ActionCallback {
    @Override
    public final void execute() {
        new ActivateCardTaskRunnable().run();
        new ActivateCardTaskRunnableB().run();
    }
}
