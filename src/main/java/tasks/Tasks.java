/*
 * Helpers to block a worker thread until a task finishes, and to start a callable on the shared
 * background executor.
 */
package tasks;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks {
    private static TaskCallRunner asyncHelper = new TaskCallRunner();

    public static <TResult> TResult await(Task2<TResult> task2) throws ExecutionException, InterruptedException {
        // Blocking the main looper thread would freeze the UI, so this call fails at once there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "await must not be called on the UI thread");
        }

        // A task that has already finished is answered at once, with no listeners registered; a
        // failure is wrapped in ExecutionException.
        if (task2.isComplete()) {
            if (task2.isSuccessful()) {
                return task2.getResult();
            }
            throw new ExecutionException(task2.getException());
        }

        // The listener is registered for both success and failure so that either outcome can
        // release its latch.
        AwaitListener<TResult> listener = new AwaitListener<>();
        task2.addOnSuccessListener(listener);
        task2.addOnFailureListener(listener);
        // Waits with no timeout; an interrupt surfaces as InterruptedException.
        listener.latch.await();
        if (task2.isSuccessful()) {
            return task2.getResult();
        } else {
            throw new ExecutionException(task2.getException());
        }

    }

    public static <TResult> Task2<TResult> callAsync(Callable<TResult> callable) {
        // Hands the callable to the runner together with the shared background executor and
        // returns its task at once.
        return asyncHelper.callInBackground(TaskExecutors.getIoExecutor(), callable);
    }
}
