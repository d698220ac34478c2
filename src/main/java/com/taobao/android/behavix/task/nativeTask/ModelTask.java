/*
 * Runs a configured model task: the constructor builds trigger params once, and execute picks an
 * alias or plain runnable from the config. That runnable is submitted to TaskScheduler with those
 * params.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.task.VelsaRoTaskType;

import java.util.HashMap;
import java.util.Map;

import app.session3.SessionState;
import velsaro.store.UserActionNode;

import taskcore.BaseTask;
import taskcore.TaskCallback;
import executor.TaskScheduler;

public class ModelTask extends BaseTask {
    private Map<String, Object> triggerParams;

    public ModelTask(VelsaRoTaskType type, Map<String, Object> params, TaskCallback callback) {
        super(type, params, callback);

        if (params != null) {
            // When the constructor gets null params, triggerParams stays null and execute later
            // submits a null params map.
            triggerParams = buildTriggerParams(params);
        }
    }

    private Map<String, Object> buildTriggerParams(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        Map<String, Object> ret = new HashMap<>();
        Map modelTaskParams = null;
        // The user-action-node switch is checked first; when neither switch is on, only the fixed
        // keys and userId are sent.
        if (BehaviXSwitch.useUserActionNode()) {
            UserActionNode userActionNode = (UserActionNode) mParams.get("userActionNode");
            modelTaskParams = userActionNode != null ? userActionNode.getTaskParams() : null;
        } else if (BehaviXSwitch.useBaseNode()) {
            BaseNode baseNode = (BaseNode) mParams.get("baseNode");
            modelTaskParams = baseNode != null ? baseNode.taskParams : null;
        }
        // Defaults are put before the node's params, so a node can override triggerFrom and
        // triggerType; userId is put last, so it always wins. For example, node params
        // {triggerType:"x", userId:"u1"} yield triggerType "x" and userId equal to sessionTag.
        ret.put("triggerFrom", "VelsaRo");
        ret.put("triggerType", "behavior");
        if (modelTaskParams != null) {
            ret.putAll(modelTaskParams);
        }
        ret.put("userId", SessionState.sessionTag);
        return ret;
    }

    @Override
    public void execute() {
        Map<String, Object> params = triggerParams;
        if (mConfig == null) {
            return;
        }

        // Unlike IPVTask, the condition check here is not behind a switch: a failing condition
        // always stops the task.
        if (!checkCondition()) {
            // 如果check条件不通过，则不走模型任务
            return;
        }

        // A missing "isAlias" reads as false, so the plain send path is the default; an empty or
        // missing "name" stops the task before anything is submitted.
        boolean isAlias = mConfig.getBooleanValue("isAlias");
        String taskName = mConfig.getString("name");
        if (TextUtils.isEmpty(taskName)) {
            return;
        }
        if (isAlias) {
            // 发送alias模型任务
            TaskScheduler.getInstance().submit(new ModelTask$1(this, "modelAliasTask", "VelsaRo", taskName, params));
        } else {
            TaskScheduler.getInstance().submit(new ModelTask$2(this, "modelTask", "VelsaRo", taskName, params));
        }

    }
}
