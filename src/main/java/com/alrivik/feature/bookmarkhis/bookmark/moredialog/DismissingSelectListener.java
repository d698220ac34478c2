/*
 * Wraps a menu listener for the dialog's main list. When an item is picked, it first dismisses the
 * dialog and then forwards the item id to the wrapped listener, if there is one. Because dismissal
 * comes first, the chosen action runs after the menu has been asked to close.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import com.alrivik.ui.prodialog.ListDialog;

public final class DismissingSelectListener implements ListDialog.OnItemSelectedListener {
    public final BookmarkMoreDialog dialog;
    public final ListDialog.OnItemSelectedListener listener;

    public DismissingSelectListener(BookmarkMoreDialog bookmarkMoreDialog, ListDialog.OnItemSelectedListener itemSelectedListener) {
        this.dialog = bookmarkMoreDialog;
        this.listener = itemSelectedListener;
    }

    @Override
    public final void onItemSelected(int i) {
        // The dialog is dismissed even when no listener was supplied.
        this.dialog.dismiss();
        ListDialog.OnItemSelectedListener itemSelectedListener = this.listener;
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(i);
        }
    }
}
