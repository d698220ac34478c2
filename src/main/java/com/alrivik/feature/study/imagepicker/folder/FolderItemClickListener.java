/*
 * Row tap handler that FolderAdapter builds for one folder. It sends that folder's name to the
 * adapter's PathCallback, looked up at click time, and does nothing when no callback is set.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.view.View;

import com.alrivik.feature.study.imagepicker.ImageFolder;

class FolderItemClickListener implements View.OnClickListener {

    final FolderAdapter adapter;
    final ImageFolder folder;

    FolderItemClickListener(FolderAdapter adapter, ImageFolder folder) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.getCallback() != null) {
            adapter.getCallback().onPathReceived(folder.getName());
        }
    }
}
