/*
 * Click handler for the pinned root row; it forwards each click to the presenter, which selects
 * the root node and reports it to the listener.
 */
package com.alrivik.feature.bookmarkhis.bookmark.folderselector;

import android.view.View;

class RootFolderClickListener implements View.OnClickListener {
    final FolderSelectorPresenter presenter;

    RootFolderClickListener(FolderSelectorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.presenter.onRootClicked();
    }
}
