/*
 * Simplest result sender: it uses no task manager, so items are plain ImageItem2 built from cache
 * entries, and it wraps them in a base CameraResultParams for its sub-tab.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;

public class DefaultCameraResultSender extends CameraResultSender<ImageItem2, CameraResultParams<ImageItem2>> {
    public DefaultCameraResultSender(NorsaNixID subTabId) {
        super(subTabId);
    }

    // No task manager: result items are built directly from the cache entries
    @Override
    public BaseImageTaskManager<ImageItem2> createTaskFactory() {
        return null;
    }

    @Override
    public CameraResultParams<ImageItem2> createParams() {
        // Runs at send time, after the constructor has set subTabId, so the params carry the right
        // sub-tab.
        return new CameraResultParams<>(subTabId);
    }

}
