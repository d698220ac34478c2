/*
 * Click handler for a whole folder row: it keeps the row's node and the adapter, and each click
 * passes the node to the presenter, which selects it and tells the listener.
 */
package com.alrivik.feature.bookmarkhis.bookmark.folderselector;

import android.view.View;

import folder.FolderNode;

class FolderItemClickListener implements View.OnClickListener {
    final FolderNode node;
    final FolderSelectorPresenter.FolderListAdapter adapter;

    FolderItemClickListener(FolderSelectorPresenter.FolderListAdapter adapter, FolderNode folderNode) {
        this.adapter = adapter;
        this.node = folderNode;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.adapter.getPresenter().onItemClicked(this.node);
    }
}
