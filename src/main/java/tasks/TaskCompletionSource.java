package tasks;

import com.huawei.hmf.tasks.a.a_2;

/**
 * Producer side of a task: callers hand out getTask() and later settle it through setException or
 * setResult.
 */
public class TaskCompletionSource<TResult> {

    private final a_2<TResult> task = new a_2<>();

    /**
     * Always returns the same task instance for this source.
     */
    public Task2<TResult> getTask() {
        return task;
    }

    public void setException(Exception exception) {
        task.j(exception);
    }

    public void setResult(TResult result) {
        task.k(result);
    }
}
