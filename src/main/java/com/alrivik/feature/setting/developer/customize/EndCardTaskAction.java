package com.alrivik.feature.setting.developer.customize;

import calveren.fatigue.CalveRenFatigueManager;
import calveren.CalveRenController;

import devsetting.ActionCallback;

/**
 * "结束当前卡片任务": records the current card task as consumed and resets its fatigue data, as
 * when the task ends; nothing happens without a data store.
 */
public final class EndCardTaskAction implements ActionCallback {
    @Override
    public final void execute() {
        CalveRenFatigueManager dataStore = CalveRenController.getInstance().getDataStore();
        if (dataStore != null) {
            dataStore.finishCurrentTask();
        }
    }
}
