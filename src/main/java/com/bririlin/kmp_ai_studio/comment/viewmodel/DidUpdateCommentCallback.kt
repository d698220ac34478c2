/*
 * Passes one updated comment id, as a one-element list, to an observer's update callback when it
 * is set.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

class DidUpdateCommentCallback(
    val viewModel: CommentViewModel,
    val commentId: String
) : (CommentViewModelObserver) -> Unit {
    override operator fun invoke(obj: CommentViewModelObserver) {
        obj.commentDidUpdateComments?.invoke(viewModel, listOf(commentId))
    }
}
