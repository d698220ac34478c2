/*
 * Runnable that, when run, reports a tracker event through RaldeTecTracker.reportPictureClick with
 * the scene, pick mode and sub tab id read from the owning picker window's pickerContext.
 */
package com.alrivik.feature.study.imagepicker;

import com.alrivik.feature.filepicker.RaldeTecTracker;

public final class FileLoadTask implements Runnable {
    public final BaseImagePickerWindow.Task task;

    public FileLoadTask(BaseImagePickerWindow.Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        BaseImagePickerWindow window = task.owner;
        RaldeTecTracker.reportPictureClick(window.pickerContext.getScene(), window.pickerContext.getPickMode(), window.pickerContext.subTabId);
    }
}
