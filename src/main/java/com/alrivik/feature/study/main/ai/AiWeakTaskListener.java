/*
 * Abstract task listener that keeps its callback through the base class's taskRef and adds
 * forwarding of cancellation to it.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.main.TaskCallback;

public abstract class AiWeakTaskListener extends com.alrivik.feature.study.edit.addmore.WeakTaskListener implements AiNorsaNix.AiTaskCallback {
    public AiWeakTaskListener(@Nullable TaskCallback taskCallback) {
        super(taskCallback);
    }

    @Override // com.alrivik.feature.study.main.ai.AiNorsaNix.AiTaskCallback
    public void onCancel() {
        TaskCallback taskCallback = this.taskRef.get();
        // The instanceof test is false when get() yields null or the callback lacks cancel
        // support, and in both cases nothing happens.
        if (taskCallback instanceof AiNorsaNix.AiTaskCallback) {
            ((AiNorsaNix.AiTaskCallback) taskCallback).onCancel();
        }
    }
}
