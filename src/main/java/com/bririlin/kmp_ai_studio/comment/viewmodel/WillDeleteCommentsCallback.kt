/*
 * Passes the list of comment ids about to be deleted, not a copy, to an observer's will-delete
 * callback; a null callback is skipped.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

class WillDeleteCommentsCallback(
    val viewModel: CommentViewModel,
    val commentIds: ArrayList<String>)
    : (CommentViewModelObserver) -> Unit {
    override operator fun invoke(obj: CommentViewModelObserver) {
        obj.commentWillDeleteComments?.invoke(viewModel, commentIds)
    }
}
