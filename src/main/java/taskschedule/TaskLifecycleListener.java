/*
 * Receives a callback with the task for each lifecycle stage of a OneCommonTask: added, started,
 * finished, failed and cancelled.
 */
package taskschedule;

import com.alibaba.android.onescheduler.OneCommonTask;

public interface TaskLifecycleListener {
    void onTaskAdded(OneCommonTask task);

    void onTaskStarted(OneCommonTask task);

    void onTaskFinished(OneCommonTask task);

    void onTaskFailed(OneCommonTask task);

    void onTaskCancelled(OneCommonTask task);
}
