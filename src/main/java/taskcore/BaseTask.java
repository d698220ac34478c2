package taskcore;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.task.VelsaRoTaskType;

import java.util.Map;

import task.BehaviXTask;

/**
 * A native task built from a user action's args; mConfig is the task's entry of the matching task
 * config (args "taskConfig"), or null when the task was named without one.
 */
public abstract class BaseTask extends BehaviXTask {
    protected final VelsaRoTaskType mType;
    protected final Map<String, Object> mParams;
    protected final JSONObject mConfig;
    protected final TaskCallback mCallback;

    public BaseTask(VelsaRoTaskType type, Map<String, Object> params, TaskCallback callback) {
        this.mType = type;
        this.mParams = params;
        this.mCallback = callback;
        Object config = params != null ? params.get("taskConfig") : null;
        this.mConfig = config instanceof JSONObject ? (JSONObject) config : null;
        taskInfo.taskName = type != null ? type.taskName : null;
    }

    /**
     * The config's "condition", as VelsaRoTaskManager's legacy triggers read it: "destroy" passes
     * only for a finishing Activity in args "activity"; any other condition, or none, passes.
     */
    protected boolean checkCondition() {
        String condition = mConfig != null ? mConfig.getString("condition") : null;
        if (TextUtils.equals("destroy", condition)) {
            Object activity = mParams != null ? mParams.get("activity") : null;
            return activity instanceof Activity && ((Activity) activity).isFinishing();
        }
        return true;
    }
}
