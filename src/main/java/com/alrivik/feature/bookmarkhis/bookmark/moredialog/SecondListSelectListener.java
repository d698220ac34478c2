/*
 * Wraps a menu listener for the dialog's overflow list. When an item is picked, it first dismisses
 * the dialog and then forwards the item id to the wrapped listener, if one was given. It behaves
 * the same as the main-list wrapper, so ids from either row reach the same handler.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import com.alrivik.ui.prodialog.ListDialog;

public final class SecondListSelectListener implements ListDialog.OnItemSelectedListener {
    public final BookmarkMoreDialog dialog;
    public final ListDialog.OnItemSelectedListener listener;

    public SecondListSelectListener(BookmarkMoreDialog bookmarkMoreDialog, ListDialog.OnItemSelectedListener itemSelectedListener) {
        this.dialog = bookmarkMoreDialog;
        this.listener = itemSelectedListener;
    }

    @Override
    public final void onItemSelected(int i) {
        // Dismissal happens before forwarding, and it also happens when the wrapped listener is
        // null.
        this.dialog.dismiss();
        ListDialog.OnItemSelectedListener itemSelectedListener = this.listener;
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(i);
        }
    }
}
