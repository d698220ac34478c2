/*
 * Runs a UT-triggered model task: the constructor builds trigger params from "ut_task_params", and
 * execute submits an alias or plain runnable named by the config. Unlike ModelTask, no
 * checkCondition gate is applied.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.taobao.android.behavix.task.VelsaRoTaskType;

import java.util.HashMap;
import java.util.Map;

import app.session3.SessionState;

import taskcore.BaseTask;
import taskcore.TaskCallback;
import executor.TaskScheduler;

public class UTModelTask extends BaseTask {
    private Map<String, Object> triggerParams;

    public UTModelTask(VelsaRoTaskType type, Map<String, Object> params, TaskCallback callback) {
        super(type, params, callback);

        if (params != null) {
            triggerParams = buildTriggerParams(params);
        }
    }

    private Map<String, Object> buildTriggerParams(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        Map<String, Object> ret = new HashMap<>();
        // The fixed keys and userId are put before the UT params, so entries in "ut_task_params"
        // can override all three. This is the reverse of ModelTask, where userId is put last.
        ret.put("triggerFrom", "VelsaRo");
        ret.put("triggerType", "UT");
        ret.put("userId", SessionState.sessionTag);
        Map utParams = (Map)mParams.get("ut_task_params");
        if (utParams != null) {
            ret.putAll(utParams);
        }
        return ret;
    }

    @Override
    public void execute() {
        Map<String, Object> params = triggerParams;
        // Without a config nothing is submitted; a missing "isAlias" selects the plain send path,
        // and an empty name stops the task.
        if (mConfig == null) {
            return;
        }

        boolean isAlias = mConfig.getBooleanValue("isAlias");
        String taskName = mConfig.getString("name");
        if (TextUtils.isEmpty(taskName)) {
            return;
        }
        if (isAlias) {
            // 发送alias UT模型任务
            TaskScheduler.getInstance().submit(new UTModelTask$1(this, "UTmodelAliasTask", "VelsaRo", taskName, params));
        } else {
            TaskScheduler.getInstance().submit(new UTModelTask$2(this, "UTmodelTask", "VelsaRo", taskName, params));
        }

    }
}
