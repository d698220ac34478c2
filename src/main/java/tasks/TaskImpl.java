package tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The task a TaskCompletionSource settles: settled once, by setResult or setException; listeners
 * added before that are told when it happens, listeners added after are told at once. Listeners run
 * on the main thread.
 */
public class TaskImpl<TResult> extends Task2<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task2<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) {
                    listener.onSuccess(getResult());
                }
            }
        });
    }

    @Override
    public Task2<TResult> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                Exception e = getException();
                if (e != null) {
                    listener.onFailure(e);
                }
            }
        });
    }

    public void setResult(TResult result) {
        settle(result, null);
    }

    public void setException(Exception exception) {
        settle(null, exception);
    }

    private Task2<TResult> whenComplete(Runnable callback) {
        synchronized (lock) {
            if (!complete) {
                pending.add(callback);
                return this;
            }
        }
        TaskExecutors.getMainExecutor().execute(callback);
        return this;
    }

    private void settle(TResult result, Exception exception) {
        List<Runnable> callbacks;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            callbacks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable callback : callbacks) {
            TaskExecutors.getMainExecutor().execute(callback);
        }
    }
}
