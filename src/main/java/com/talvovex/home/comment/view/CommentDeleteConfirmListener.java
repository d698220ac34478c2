/*
 * Passes a click, through SafeClickListener, on to onConfirm of the CommentDeleteView's current
 * DeleteActionListener.
 */
package com.talvovex.home.comment.view;

import android.view.View;

import click.SafeClickListener;

public final class CommentDeleteConfirmListener extends SafeClickListener {
    final CommentDeleteView view;

    CommentDeleteConfirmListener(CommentDeleteView commentDeleteView) {
        this.view = commentDeleteView;
    }

    @Override // click.SafeClickListener
    protected void onSafeClick(View view) {
        // The listener field is read on every click rather than captured at construction; when it
        // is null the confirm click is ignored.
        CommentDeleteView.DeleteActionListener deleteActionListener = this.view.callback;
        if (deleteActionListener != null) {
            deleteActionListener.onConfirm();
        }
    }
}
