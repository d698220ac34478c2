/*
 * Reacts to the storage permission result for a file picker window. On grant, it hides the
 * system-file guide, shows the content layout and the toolbar, and updates the camera state.
 */
package com.alrivik.feature.filepicker.camera.file;

import camerastate.CameraStateHolder;

import android.view.View;

class FilePickerPermissionCallback implements SysFilePermListener {

    final QFilePickerWindow window;

    FilePickerPermissionCallback(QFilePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        // A denial leaves the window exactly as it was. Visibility 8 is GONE and 0 is VISIBLE.
        if (granted) {
            QFilePickerWindow.getSystemFileGuideView(this.window).setVisibility(8);
            QFilePickerWindow.getContentLayout(this.window).setVisibility(0);
            ((View) this.window.getToolBar()).setVisibility(0);
            CameraStateHolder.getInstance().updateState(true, false);
        }
    }
}
