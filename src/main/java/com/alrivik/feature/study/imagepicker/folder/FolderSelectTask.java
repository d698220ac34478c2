/*
 * Runnable that reports the folder click statistic with the filter from the window's options. The
 * filter is read when the task runs, not when FolderPickCallback posts the task.
 */
package com.alrivik.feature.study.imagepicker.folder;

import com.alrivik.feature.study.imagepicker.ImagePickStats;

public final class FolderSelectTask implements Runnable {
    public final FolderPickCallback pickCallback;

    public FolderSelectTask(FolderPickCallback pickCallback) {
        this.pickCallback = pickCallback;
    }

    @Override
    public final void run() {
        ImagePickStats.reportFolderClick(pickCallback.window.getFolderData().getFilter());
    }
}
