/*
 * Handles taps on the crumb path by loading the tapped path in the window. It skips the reload
 * when the path equals the current one, and TextUtils.equals also treats two nulls as equal.
 */
package com.alrivik.feature.filepicker.tree;

import android.text.TextUtils;

import com.alrivik.feature.filepicker.filemanager.CrumbPathWidget;

class CrumbPathListener implements CrumbPathWidget.PathClickListener {
    final TreeFilePickerWindow window;

    CrumbPathListener(TreeFilePickerWindow treeFilePickerWindow) {
        this.window = treeFilePickerWindow;
    }

    @Override
    public void onPathClick(String path) {
        if (!TextUtils.equals(path, TreeFilePickerWindow.getCurrentPath(this.window))) {
            TreeFilePickerWindow.openPath(this.window, path);
        }
    }
}
