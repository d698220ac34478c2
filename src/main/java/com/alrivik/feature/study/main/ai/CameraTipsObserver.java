/*
 * Watches for camera tips dialog models and, for each non-null one, posts the manager's
 * sample-image caching through ThreadManager.post, so the caching runs outside onChanged.
 */
package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class CameraTipsObserver implements Observer {
    public final AiVqaTabManager manager;

    public CameraTipsObserver(AiVqaTabManager aiVqaTabManager) {
        this.manager = aiVqaTabManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        final CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        final AiVqaTabManager aiVqaTabManager = this.manager;
        // A null model schedules nothing.
        if (cameraTipsDialogModel == null) {
            return;
        }
        // Both locals are final so the posted Runnable can capture the model and manager seen at
        // this change.
        ThreadManager.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AiVqaTabManager.cacheSampleImage(aiVqaTabManager, cameraTipsDialogModel);
            }
        });
    }
}
