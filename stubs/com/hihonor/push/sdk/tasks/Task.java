// Stand-in for a vendor's push SDK (Honor, not served by any registry): a finished task.
package com.hihonor.push.sdk.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** Calls the listener at once: the task is already finished. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (listener != null) {
            listener.onComplete(this);
        }
        return this;
    }
}
