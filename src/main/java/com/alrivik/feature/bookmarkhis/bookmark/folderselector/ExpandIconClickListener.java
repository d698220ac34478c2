/*
 * Click handler for a folder row's expand icon: it keeps the row's node and the adapter, and each
 * click asks the adapter's presenter to flip that node's expanded state.
 */
package com.alrivik.feature.bookmarkhis.bookmark.folderselector;

import android.view.View;

import folder.FolderNode;

class ExpandIconClickListener implements View.OnClickListener {
    final FolderNode node;
    final FolderSelectorPresenter.FolderListAdapter adapter;

    ExpandIconClickListener(FolderSelectorPresenter.FolderListAdapter adapter, FolderNode folderNode) {
        this.adapter = adapter;
        this.node = folderNode;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.adapter.getPresenter().toggleExpanded(this.node);
    }
}
