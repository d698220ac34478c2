package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Runs a callable on an executor and settles a task with its value or its exception.
 */
class TaskCallRunner {

    <TResult> Task2<TResult> callInBackground(Executor executor, final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
