/*
 * Handles a tap on one grid cell. It toggles the cell's selection against the adapter's selected
 * count and limit, then sends that single position to the adapter's listener, flagging whether the
 * tapped view's id is 1043.
 */
package com.alrivik.feature.filepicker.section;

import android.view.View;

import com.alrivik.feature.filepicker.SelectableItemView;

import java.util.ArrayList;
import java.util.List;

import click.SafeClickListener;

class DelayedClickTask extends SafeClickListener {

    final FileListAdapter.FileViewHolder holder;
    final int position;
    final FileListAdapter owner;

    DelayedClickTask(FileListAdapter owner, long uiRefreshTime, FileListAdapter.FileViewHolder holder, int position) {
        super(uiRefreshTime);
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    protected void onSafeClick(View v) {
        SelectableItemView selectableView = holder.selectableView;
        // For a VideoItemView this deselects a selected file, and selects an unselected one only
        // while the count is below the limit.
        selectableView.onSizeChanged(FileListAdapter.getSelectedCount(owner), FileListAdapter.getMaxSelect(owner));
        if (FileListAdapter.getListener(owner) != null) {
            List<Integer> l = new ArrayList<>();
            l.add(position);
            // With the window's selection listener, true opens the preview at this position and
            // false renumbers the selection instead.
            FileListAdapter.getListener(owner).onItemsChecked(l, v.getId() == 1043);
        }
    }
}
