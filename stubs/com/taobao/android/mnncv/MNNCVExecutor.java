// Stand-in for the maker's on-device vision SDK (not served by any registry): runs one module's model. There is no
// native vision engine in this build, so preparing answers with an error and a run gives no result.
package com.taobao.android.mnncv;

import com.taobao.mrt.task.MRTRuntimeException;

import java.util.Map;

public class MNNCVExecutor {
    public static final int ERROR_ENGINE_UNAVAILABLE = 601;

    /** Marks an object that listens to executor events; this stand-in delivers none. */
    public interface ExecutorListener {
    }

    private final String moduleName;
    private volatile String taskName;

    public MNNCVExecutor(String moduleName) {
        this.moduleName = moduleName;
    }

    /** Runs this executor's work on the named task's threads. */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void prepare(MNNCVPrepareCallback callback) {
        if (callback != null) {
            callback.onPrepared(null, new MRTRuntimeException(ERROR_ENGINE_UNAVAILABLE,
                    "no vision engine for module " + moduleName + (taskName != null ? " (task " + taskName + ")" : "")));
        }
    }

    /** The model's output for these inputs, or null when it could not run. */
    public Map run(Map params) {
        return null;
    }
}
