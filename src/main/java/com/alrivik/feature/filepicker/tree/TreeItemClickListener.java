/*
 * Handles a row tap in the tree list: a directory opens in the window, and a file toggles in the
 * selection map keyed by its path. After a toggle, it refreshes the check marks, enables Next only
 * while something is selected, updates the count and reports a click to RaldeTecTracker. Directory
 * taps report nothing.
 */
package com.alrivik.feature.filepicker.tree;

import android.view.View;
import android.widget.AdapterView;

import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.model.FileData;

import app.filebrowser.FileItem;

class TreeItemClickListener implements AdapterView.OnItemClickListener {
    final TreeFilePickerWindow window;

    TreeItemClickListener(TreeFilePickerWindow treeFilePickerWindow) {
        this.window = treeFilePickerWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the window's itemList, which is the same list the adapter displays.
        FileItem fileItem = (FileItem) TreeFilePickerWindow.getItemList(this.window).get(position);
        if (fileItem.isDirectory()) {
            TreeFilePickerWindow.openPath(this.window, fileItem.getPath());
        } else {
            if (TreeFilePickerWindow.getSelectedMap(this.window).containsKey(fileItem.getPath())) {
                TreeFilePickerWindow.getSelectedMap(this.window).remove(fileItem.getPath());
            } else {
                // A new entry copies the path, modify time, size and label from the FileItem, has
                // no thumbnail and is marked selected.
                FileData fileData = new FileData();
                fileData.setFullPath(fileItem.getPath());
                fileData.setModifyTime(fileItem.getModifyTime());
                fileData.setSize(fileItem.getSize());
                fileData.setDisplayName(fileItem.getLabel());
                fileData.setThumbnail(null);
                fileData.setSelected(true);
                TreeFilePickerWindow.getSelectedMap(this.window).put(fileItem.getPath(), fileData);
            }
            TreeFilePickerWindow.getAdapter(this.window).notifyDataSetChanged();
            this.window.setToolBarEnabled(!TreeFilePickerWindow.getSelectedMap(this.window).isEmpty());
            this.window.updateCountText(TreeFilePickerWindow.getSelectedMap(this.window).size());
            RaldeTecTracker.reportOneClick("other");
        }
    }
}
