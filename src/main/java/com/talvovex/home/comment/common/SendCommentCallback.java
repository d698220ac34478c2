/*
 * Reacts to the Boolean from a login check: a logged-in user gets the comment editor opened
 * through the app-wide event dispatcher, and anyone else gets a toast.
 */
package com.talvovex.home.comment.common;

import android.webkit.ValueCallback;

import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel;
import com.alrivik.ui.toast.ToastManager;

import message.EventDispatcher;
import message.MessageIds;

public final class SendCommentCallback implements ValueCallback<Boolean> {
    public final CommentViewModel viewModel;
    public final String firstValue;
    public final String secondValue;

    /**
     * The two strings are only stored so they can be handed, in the same order, to the
     * CommentPanelDto that goes with the editor message.
     */
    public SendCommentCallback(CommentViewModel commentViewModel, String firstValue, String secondValue) {
        this.viewModel = commentViewModel;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean loggedIn) {
        // true when the user is logged in
        if ((Boolean) loggedIn) {
            // Both int arguments of the message are zero; the view model and the two strings
            // travel in the DTO object.
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_COMMENT_EDIT, 0, 0, new CommentPanelManager.CommentPanelDto(this.viewModel, this.firstValue, this.secondValue));
        } else {
            ToastManager.getInstance().showToast("\u53d1\u9001\u8bc4\u8bba\u8bf7\u5148\u767b\u5f55~", 0);
        }
    }
}
