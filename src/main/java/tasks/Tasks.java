package tasks;

import android.os.Looper;

import com.huawei.hmf.tasks.a.j_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks {
    private static j_2 asyncHelper = new j_2();

    /**
     * Blocks the calling thread until the task finishes, then returns its result or wraps its
     * exception in ExecutionException.
     */
    public static <TResult> TResult await(Task2<TResult> task2) throws ExecutionException, InterruptedException {
        // Blocking the main looper would freeze the UI, so this is rejected outright.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "await must not be called on the UI thread");
        }

        // A finished task is answered at once, without registering listeners.
        if (task2.isComplete()) {
            if (task2.isSuccessful()) {
                return task2.getResult();
            }
            throw new ExecutionException(task2.getException());
        }

        // The listener is registered for both outcomes so the wait ends on success or failure
        // alike.
        j_2.a_2 listener = new j_2.a_2<>();
        task2.addOnSuccessListener(listener);
        task2.addOnFailureListener(listener);
        listener.a.await();
        if (task2.isSuccessful()) {
            return task2.getResult();
        } else {
            throw new ExecutionException(task2.getException());
        }

    }

    /**
     * Runs the callable on the shared background executor and returns a task for its outcome.
     */
    public static <TResult> Task2<TResult> callAsync(Callable<TResult> callable) {
        return asyncHelper.a(TaskExecutors.getIoExecutor(), callable);
    }
}
