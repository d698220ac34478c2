/*
 * Turns a page action into background tasks. dispatchTask chooses the tasks through one of three
 * paths, picked by switches that default to true. The first path uses condition-task entries from
 * matching TaskConfigManager configs, and the second uses native task names from those configs.
 * The third uses a JSON config read once from the adapter under "old_task_config", keyed by page,
 * action and type. Each chosen name goes to TaskFactory.create, and postTask submits the result to
 * TaskScheduler, catching any exception and logging it with the task's name. The manager is a
 * lazily created singleton.
 */
package com.taobao.android.behavix.task;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.adapter.BehaviXAppAdapter;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.behavixswitch.TaskConfig;
import com.taobao.android.behavix.behavixswitch.TaskConfigManager;
import com.taobao.android.behavix.node.BaseNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import velsaro.store.UserActionNode;

import monitor.BehaviXErrorLogger;

import task.BehaviXTask;
import task.TaskFactory;

import params.VelsaRoTaskParams;

import executor.TaskScheduler;

public class VelsaRoTaskManager {
    private static VelsaRoTaskManager instance = null;
    /**
     * Starts empty and is replaced only by a parsed, non-null adapter config, so with no config
     * the legacy path finds no keys.
     */
    private static JSONObject config = new JSONObject();

    private VelsaRoTaskManager() {
        JSONObject userConfig = null;
        // A parse failure leaves the empty default in place. The read happens once, when the
        // singleton is built.
        try {
            userConfig = JSON.parseObject(BehaviXAppAdapter.getConfig("old_task_config"));
        } catch (Exception e) {
            // keep the empty default config
        }
        if (userConfig != null) {
            config = userConfig;
        }
    }

    public static VelsaRoTaskManager getInstance() {
        // Double-checked creation: only the first caller that gets past the class lock builds the
        // manager, and later calls skip the lock.
        if (null == instance) {
            synchronized (VelsaRoTaskManager.class) {
                if (null == instance) {
                    instance = new VelsaRoTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null task is ignored, which also covers a null returned by TaskFactory.create. The task
     * runs on the scheduler, and its exceptions are logged with task.taskInfo.taskName.
     */
    public void postTask(final BehaviXTask task) {
        if (task != null) {
            TaskScheduler.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.execute();
                    } catch (Exception e) {
                        BehaviXErrorLogger.logError(task.taskInfo.taskName, null, null, e);
                    }
                }
            });
        }
    }

    /**
     * Match params are filled as namespace from pageName, eventName from actionType and pageName
     * from actionName. The caller's args map can be changed, because "taskConfig" is put into it.
     */
    public void dispatchTask(String pageName, String actionName, String actionType, Map<String, Object> args, Object activity) {
        boolean newConfigSwitch = BehaviXSwitch.getBoolean("enableNewConfigTask", true);
        if (newConfigSwitch) {
            VelsaRoTaskParams params = new VelsaRoTaskParams();
            params.namespace = pageName;
            params.eventName = actionType;
            params.pageName = actionName;
            if (args != null) {
                // userActionNode wins over baseNode. A value of another type under either key
                // throws ClassCastException.
                UserActionNode node = (UserActionNode) args.get("userActionNode");
                BaseNode baseNode = (BaseNode) args.get("baseNode");
                if (node != null) {
                    params.bizArgs = node.bizArgsMap;
                } else if (baseNode != null) {
                    params.bizArgs = baseNode.bizArgsMap;
                }
            }
            boolean enableConditionTask = BehaviXSwitch.getBoolean("enableConditionTask", true);
            if (enableConditionTask) {
                TaskConfigManager configManager = TaskConfigManager.getInstance();
                JSONArray conditionTaskArray = new JSONArray();
                // Collects the condition-task objects of every config from getConfigs(2) that
                // matches params, in config order, and keeps duplicates.
                for (TaskConfig taskConfig : configManager.getConfigs(2)) {
                    if (taskConfig.matches(params)) {
                        JSONArray conditionTasks = taskConfig.getConditionTasks();
                        if (conditionTasks != null && conditionTasks.size() != 0) {
                            for (int j = 0; j < conditionTasks.size(); ++j) {
                                conditionTaskArray.add(conditionTasks.getJSONObject(j));
                            }
                        }
                    }
                }
                // Nothing matched, so no task is created and args stays untouched.
                if (conditionTaskArray.size() == 0) {
                    return;
                }
                if (args == null) {
                    // A fresh map, so tasks still receive "taskConfig" when the caller passed
                    // none.
                    args = new HashMap<>();
                }
                for (int i = 0; i < conditionTaskArray.size(); ++i) {
                    JSONObject taskJSON = conditionTaskArray.getJSONObject(i);
                    String taskName = taskJSON.getString("taskType");
                    // The one args map is shared by every task, and this key is overwritten on
                    // each pass with the current entry before TaskFactory.create is called.
                    args.put("taskConfig", taskJSON);
                    if (!TextUtils.isEmpty(taskName)) {
                        postTask(TaskFactory.create(taskName, args));
                    }
                }
            } else {
                TaskConfigManager configManager = TaskConfigManager.getInstance();
                // A set, so a name listed by several matching configs is posted once. HashSet
                // gives no fixed posting order.
                Set<String> taskNameSet = new HashSet<>();
                for (TaskConfig taskConfig : configManager.getConfigs(2)) {
                    if (taskConfig.matches(params)) {
                        JSONArray nativeTasks = taskConfig.getNativeTasks();
                        if (nativeTasks != null && nativeTasks.size() != 0) {
                            for (int j = 0; j < nativeTasks.size(); ++j) {
                                taskNameSet.add(nativeTasks.getString(j));
                            }
                        }
                    }
                }
                if (taskNameSet.size() == 0) {
                    return;
                }
                for (String taskName : taskNameSet) {
                    // "ipv" is posted only when activity is an Activity that is finishing. A null
                    // or non-Activity value skips it.
                    if (TextUtils.equals("ipv", taskName)) {
                        // only runs while the activity is finishing
                        boolean checkActivity = false;
                        if (activity instanceof Activity) {
                            if (((Activity) activity).isFinishing()) {
                                checkActivity = true;
                            } else {
                                checkActivity = false;
                            }
                        }
                        if (checkActivity) {
                            if (!TextUtils.isEmpty(taskName)) {
                                postTask(TaskFactory.create(taskName, args));
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(taskName)) {
                            postTask(TaskFactory.create(taskName, args));
                        }
                    }
                }
            }
        } else {
            String key;
            // Legacy key. For example, pageName "Home" and actionName "click" give "Home.click"
            // when actionType is null or empty, and "Home.click.tap" when actionType is "tap".
            if (TextUtils.isEmpty(actionType)) {
                key = String.format("%s.%s", pageName, actionName);
            } else {
                key = String.format("%s.%s.%s", pageName, actionName, actionType);
            }
            if (config.containsKey(key)) {
                JSONArray triggerArray = config.getJSONArray(key);
                // Each trigger is checked on its own, and a null trigger is skipped.
                for (int i = 0; i < triggerArray.size(); ++i) {
                    JSONObject trigger = triggerArray.getJSONObject(i);
                    boolean conditionResult = false;
                    if (trigger != null) {
                        String condition = trigger.getString("condition");
                        if (!TextUtils.isEmpty(condition)) {
                            // "destroy" holds only for a finishing Activity. Any other non-empty
                            // condition, or a missing or empty one, counts as met.
                            switch (condition) {
                                case "destroy":
                                    if (activity instanceof Activity) {
                                        if (((Activity) activity).isFinishing()) {
                                            conditionResult = true;
                                        } else {
                                            conditionResult = false;
                                        }
                                    }
                                    break;
                                default:
                                    conditionResult = true;
                            }
                        } else {
                            conditionResult = true;
                        }
                    } else {
                        continue;
                    }
                    if (conditionResult) {
                        // Posts each non-empty name in executeNativeTask. Unlike the native-task
                        // path, a name repeated across triggers is posted each time.
                        JSONArray taskArray = trigger.getJSONArray("executeNativeTask");
                        if (taskArray != null && taskArray.size() > 0) {
                            for (int j = 0; j < taskArray.size(); ++j) {
                                String taskName = taskArray.getString(j);
                                if (!TextUtils.isEmpty(taskName)) {
                                    postTask(TaskFactory.create(taskName, args));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
