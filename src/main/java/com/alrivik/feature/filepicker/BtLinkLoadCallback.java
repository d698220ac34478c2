/*
 * Receives the result of the asynchronous "bt" file load started by FilePickerController. It
 * replaces the controller's shared file list with the loaded items, then opens a BTLinkWindow
 * showing them. BtLinkWindowListener handles that window's exit and confirm actions.
 */
package com.alrivik.feature.filepicker;

import com.alrivik.feature.filepicker.bt.BTLinkWindow;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.FileLoader;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

class BtLinkLoadCallback implements FileLoader.FileListCallback {
    final FilePickerController controller;

    BtLinkLoadCallback(FilePickerController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(List<FileData> fileDataList) {
        controller.mFileDataList.clear();
        controller.mFileDataList.addAll(fileDataList);
        AbsWindow window = new BTLinkWindow(controller.getContext(), new BtLinkWindowListener(this), fileDataList);
        window.setWindowCallBacks(controller);
        controller.getWindowManager().pushWindow(window, true);
    }
}
