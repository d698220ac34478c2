// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): a task that runs
// another one, taking its id and run mode.
package com.taobao.android.job.core.task;

public class DelegateTask<K, R> extends Task<K, R> {
    private final d_2<K, R> targetTask;

    public DelegateTask(d_2<K, R> targetTask) {
        this.targetTask = targetTask;
        setId(targetTask.getId());
        if (targetTask instanceof Task) {
            shouldRunImmediately(((Task<K, R>) targetTask).isRunImmediately());
        }
    }

    public d_2<K, R> getTargetTask() {
        return targetTask;
    }

    @Override
    public boolean intercept(b_2<K, R> task) {
        return targetTask.intercept(task);
    }

    @Override
    public R execute() {
        return targetTask.execute();
    }
}
