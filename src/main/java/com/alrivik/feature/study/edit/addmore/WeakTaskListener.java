/*
 * Forwards every TaskCallback event to a callback held only through a weak reference. Once that
 * callback has been collected, or if null was given, events are dropped without notice. Because of
 * this, whoever creates the listener has to keep a strong reference elsewhere for as long as
 * events are expected.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.Nullable;

import app.capture.CaptureItem;

import com.alrivik.feature.study.edit.task.main.TaskCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeakTaskListener implements TaskCallback {
    /**
     * Read once per event, and the result is checked for null before the call is made.
     */
    protected final WeakReference<TaskCallback> taskRef;

    public WeakTaskListener(@Nullable TaskCallback task) {
        taskRef = new WeakReference<>(task);
    }

    @Override
    public void onReset() {
        TaskCallback callback = taskRef.get();
        if (callback != null) {
            callback.onReset();
        }
    }

    @Override
    public void onListUpdate(List<CaptureItem> images, String appendId) {
        TaskCallback callback = taskRef.get();
        if (callback != null) {
            callback.onListUpdate(images, appendId);
        }
    }

    @Override
    public void onItemSelected(CaptureItem item) {
        TaskCallback callback = taskRef.get();
        if (callback != null) {
            callback.onItemSelected(item);
        }
    }

    @Override
    public void onItemsChanged(List<CaptureItem> preItems) {
        TaskCallback callback = taskRef.get();
        if (callback != null) {
            callback.onItemsChanged(preItems);
        }
    }
}
