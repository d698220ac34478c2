/*
 * Add-more launcher for book-style capture. It expects a TakePicBookCallback and keeps a strong
 * hold on it in callbackTask until the camera reports a reset or a list update. The listener it
 * hands to the camera forwards both the plain and the book events through ForwardingTaskCallback.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;
import app.context2.Logger2;

import com.alrivik.feature.study.edit.task.main.TakePicBookCallback;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.List;

public class TaskTakeMoreLauncher extends BaseTakeMoreLauncher {

    public TaskTakeMoreLauncher(@NonNull NorsaNixID tabId, int maxCount) {
        super(tabId, maxCount);

    }

    @Override
    public void startContinueTake(String appendId, int existsPicCount, @NonNull TaskCallback callback, boolean replace) {
        //限定类型
        Logger2.assertTrue(callback instanceof TakePicBookCallback);
        super.startContinueTake(appendId, existsPicCount, callback, replace);
    }

    @Override
    protected WeakTaskListener createCallback(TaskCallback callback) {
        // The strong hold stops the weakly referenced callback from being collected while the
        // camera window is open.
        callbackTask = callback;
        return new ForwardingTaskCallback(callback) {
            @Override
            public void onReset() {
                // Forward first, then release the hold; both overrides below do the same, so the
                // callback receives its last event before it becomes collectable.
                super.onReset();
                callbackTask = null;
            }

            @Override
            public void onListUpdate(List<CaptureItem> list, String s) {
                super.onListUpdate(list, s);
                callbackTask = null;
            }
        };
    }

}
