/*
 * Closes the comment edit view and then tells the rest of the app through the event dispatcher, as
 * a Kotlin no-argument function that returns Unit.
 */
package com.talvovex.home.comment.edit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class EditViewCloseAction implements Function0 {
    public final AIUgcCommentEditView editView;

    public EditViewCloseAction(AIUgcCommentEditView aIUgcCommentEditView) {
        this.editView = aIUgcCommentEditView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // reading the static field forces class initialization
        int initMarker = AIUgcCommentEditView.INIT_MARKER;
        // The view is closed before COMMENT_EDIT_CLOSED is broadcast, so receivers find it already
        // closed.
        this.editView.onClose();
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.COMMENT_EDIT_CLOSED);
        return Unit.INSTANCE;
    }
}
