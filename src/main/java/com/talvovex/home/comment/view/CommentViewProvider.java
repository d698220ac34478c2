/*
 * Supplies a CommentAdapter for a CommentView as a Kotlin no-argument factory function.
 */
package com.talvovex.home.comment.view;

import aistudio.comment.ui.CommentAdapter;

import kotlin.jvm.functions.Function0;

public final class CommentViewProvider implements Function0 {
    public final CommentView commentView;

    public CommentViewProvider(CommentView commentView) {
        this.commentView = commentView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // reading the static field forces class initialization
        int initMarker = CommentView.INIT_MARKER;
        // Each invoke builds a new adapter with a new AdapterConfig and a new AdapterCallback
        // bound to the stored view; nothing is cached here.
        return new CommentAdapter(new CommentView.AdapterConfig(), new CommentView.AdapterCallback(this.commentView));
    }
}
