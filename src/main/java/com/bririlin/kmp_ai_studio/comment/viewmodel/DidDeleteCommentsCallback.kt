/*
 * Passes the deleted comment id list itself, not a copy, to an observer's did-delete callback; a
 * null callback is skipped.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

class DidDeleteCommentsCallback(
    val viewModel: CommentViewModel,
    val commentIds: ArrayList<String>)
    : (CommentViewModelObserver) -> Unit {
    override operator fun invoke(obj: CommentViewModelObserver) {
        obj.commentDidDeleteComments?.invoke(viewModel, commentIds)
    }
}
