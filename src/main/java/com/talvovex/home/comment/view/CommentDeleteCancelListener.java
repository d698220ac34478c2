/*
 * Passes a click, through SafeClickListener, on to onCancel of the CommentDeleteView's current
 * DeleteActionListener.
 */
package com.talvovex.home.comment.view;

import android.view.View;

import click.SafeClickListener;

public final class CommentDeleteCancelListener extends SafeClickListener {
    final CommentDeleteView view;

    CommentDeleteCancelListener(CommentDeleteView commentDeleteView) {
        this.view = commentDeleteView;
    }

    @Override // click.SafeClickListener
    protected void onSafeClick(View view) {
        // The listener is read from the view at click time, so one set or cleared later takes
        // effect; with none set the click does nothing.
        CommentDeleteView.DeleteActionListener deleteActionListener = this.view.callback;
        if (deleteActionListener != null) {
            deleteActionListener.onCancel();
        }
    }
}
