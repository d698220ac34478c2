// Stand-in for Play Core's task (com.google.android.play.core; not in any artifact the build takes): an already
// finished result; listeners added later are called at once on the main thread. a/b are the shrunk names of
// addOnFailureListener/addOnSuccessListener that some callers use.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ResultT result;
    private final Exception exception;

    private Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        if (exception == null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<ResultT> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    public Task<ResultT> b(OnSuccessListener<? super ResultT> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<ResultT> a(OnFailureListener listener) {
        return addOnFailureListener(listener);
    }
}
