/*
 * A callback that receives the finished task, so the caller can inspect its outcome.
 */
package tasks;

public interface CompleteCallback<TResult> {
    void onComplete(Task2<TResult> task2);
}
