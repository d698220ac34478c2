/*
 * Finish hook that maps a completed FutureTask back to its grouped task and tells that group's
 * scheduler the task is done, so a queued task can take its slot.
 */
package task.group;

import android.text.TextUtils;

import com.alibaba.android.onescheduler.task.InnerOneTask;

import java.util.concurrent.FutureTask;

import taskcenter.FinishListener;

class TaskFinishCallback implements FinishListener {

    final TaskGroupCenter registry;

    TaskFinishCallback(TaskGroupCenter registry) {
        this.registry = registry;
    }

    @Override
    public void onTaskFinished(FutureTask t) {
        // Removing the entry makes a repeated finish for the same future a no-op. Futures that
        // onTaskAdded never registered stop here too.
        InnerOneTask task = registry.tasksByFuture.remove(t);
        if (task == null) {
            return;
        }
        String groupName = task.getGroupName();
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        GroupScheduler groupScheduler = registry.groupManager.getGroup(groupName);
        if (groupScheduler == null) {
            return;
        }
        groupScheduler.onTaskDone(task);
    }
}
