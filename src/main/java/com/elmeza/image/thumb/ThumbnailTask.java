/*
 * Defines the shared lifecycle of a thumbnail job: request moves state to 1 and starts the
 * subclass's work, which ends in 3 with a result, 2 without one, or 4 on cancel. Later callers
 * join the running task's callback list, or get the stored result at once after success. Workers
 * call checkCanceled between steps, which turns a cancel into an OperationCanceledException
 * carrying the current stage.
 */
package com.elmeza.image.thumb;

import android.content.Context;
import android.os.OperationCanceledException;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ThumbnailTask {
    protected final String path;
    protected final int width;
    protected final int height;
    /**
     * [0,1,2,3,4] -> [none,running,failed,completed,canceled]
     */
    protected volatile int state = 0;
    protected ThumbnailResult result;
    protected List<ThumbTaskCallback> callbacks;
    protected String stage = "init";

    public ThumbnailTask(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    protected void checkCanceled() {
        if (state == 4) { //canceled
            throw new OperationCanceledException("[canceled]" + stage);
        }
    }

    /**
     * Only a running task can be canceled; the notifier runs on the caller's thread and fires
     * onCanceled for each waiting callback.
     */
    public void cancel() {
        if (state == 1) {
            state = 4;
            new CanceledNotifier(this).run();
        }
    }

    public void request(Context context, @NonNull ThumbTaskCallback callback) {
        // The callback list is copy-on-write, so the worker may iterate it and clear it on
        // another thread.
        if (state == 1) {
            if (callbacks == null) {
                callbacks = new CopyOnWriteArrayList<>();
            }
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        } else {
            // A completed task with a stored result answers at once with an empty message and does
            // not rerun. A task that failed, never ran or was canceled falls through and starts
            // again, as does a completed one whose result is null.
            if (state == 3) {
                ThumbnailResult cachedResult = result;
                if (cachedResult != null) {
                    callback.onComplete(cachedResult, "");
                    return;
                }
            }

            state = 1;
            if (callbacks == null) {
                callbacks = new CopyOnWriteArrayList<>();
            }
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            start(context);
        }
    }

    public abstract void start(Context context);

    //线程池请求的回调
    public interface ThumbTaskCallback {
        void onComplete(ThumbnailResult result, String errMsg);

        // Other name of onComplete.
        default void onResult(ThumbnailResult result, String errMsg) {
            onComplete(result, errMsg);
        }

        void onCanceled(String stage);
    }
}
