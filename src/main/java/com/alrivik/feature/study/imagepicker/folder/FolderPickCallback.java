/*
 * Handles a picked folder in three steps. It passes the name to the options' select listener if
 * one is set, then leaves the window with the flag false, then posts a FolderSelectTask that
 * reports the folder click statistic.
 */
package com.alrivik.feature.study.imagepicker.folder;

import com.alrivik.feature.study.imagepicker.PathCallback;
import com.ucweb.common.util.thread.ThreadManager;

class FolderPickCallback implements PathCallback {
    final FolderSelectWindow window;
    FolderPickCallback(FolderSelectWindow window) {
        this.window = window;
    }
    @Override
    public void onPathReceived(String folderName) {
        if (window.getFolderData().getSelectListener() != null) {
            window.getFolderData().getSelectListener().onPathReceived(folderName);
        }
        window.getCallbacks().onWindowExitEvent(false);
        ThreadManager.post(2, new FolderSelectTask(this));
    }
}
