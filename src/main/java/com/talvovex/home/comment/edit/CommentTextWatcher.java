/*
 * Keeps the comment editor's view model in step with the text field: after every edit it works out
 * whether there is non-blank text and passes the full text on to be counted.
 */
package com.talvovex.home.comment.edit;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class CommentTextWatcher implements TextWatcher {
    final AIUgcCommentEditView editView;

    public CommentTextWatcher(AIUgcCommentEditView aIUgcCommentEditView) {
        this.editView = aIUgcCommentEditView;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(@Nullable Editable editable) {
        AIUgcCommentEditView aIUgcCommentEditView = this.editView;
        AIUgcCommentEditViewModel viewModel = aIUgcCommentEditView.getViewModel();
        if (viewModel != null) {
            // Whitespace-only text counts as blank, so "  " gives false; a null Editable becomes
            // the string "null", which gives true.
            viewModel.setUploadSuccess(!StringsKt.isBlank(String.valueOf(editable)));
        }
        // The view model is fetched and null-checked again on its own, so with no view model
        // attached both updates are skipped.
        AIUgcCommentEditViewModel viewModel2 = aIUgcCommentEditView.getViewModel();
        if (viewModel2 != null) {
            viewModel2.updateCommentCount(String.valueOf(editable));
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(@Nullable CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(@Nullable CharSequence charSequence, int i, int i2, int i3) {
    }
}
