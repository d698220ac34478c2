package com.ali.money.shield.sdk.cleaner.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 *
 * An AsyncTask that reports to a weakly held listener.
 */
public abstract class AsyncTaskWithListener<T> extends AsyncTask<Void, Object, T> {

    /**
     * Marker type; the task checks which sub-interfaces the listener implements and calls only
     * those.
     */
    public static interface TaskListener {
    }

    public static interface ResultListener<T> extends TaskListener {
        public void onResult(AsyncTaskWithListener<T> task, T result);
    }

    public static interface ProgressListener extends TaskListener {
        public void onProgress(AsyncTaskWithListener task, Object data);
    }

    public static interface CancelListener extends TaskListener {
        public void onCancelled2(AsyncTaskWithListener task);
    }

    /**
     * Held weakly so a pending task does not keep its listener alive; once collected, callbacks
     * are silently dropped.
     */
    private WeakReference<TaskListener> listenerRef;

    private Context context;

    public AsyncTaskWithListener(Context context, TaskListener listener) {
        this.context = context;
        listenerRef = new WeakReference<TaskListener>(listener);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        TaskListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        // Called on the main thread after cancellation, instead of onPostExecute.
        if (listener instanceof CancelListener) {
            ((CancelListener) listener).onCancelled2(this);
        }
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        TaskListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener instanceof ResultListener) {
            ((ResultListener<T>) listener).onResult(this, result);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        TaskListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        // Only the first published value is passed on, or null when none was given.
        if (listener instanceof ProgressListener) {
            ((ProgressListener) listener).onProgress(this, (values != null && values.length > 0)
                    ? values[0] : null);
        }
    }
}
