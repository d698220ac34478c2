/*
 * Sends a click, through SafeClickListener, to CommentView's static _access$comment helper,
 * passing the view given at construction.
 */
package com.talvovex.home.comment.view;

import android.view.View;

import click.SafeClickListener;

public final class CommentViewClickListener extends SafeClickListener {
    final CommentView view;

    CommentViewClickListener(CommentView commentView) {
        this.view = commentView;
    }

    @Override // click.SafeClickListener
    protected void onSafeClick(View view) {
        CommentView._access$comment(this.view);
    }
}
