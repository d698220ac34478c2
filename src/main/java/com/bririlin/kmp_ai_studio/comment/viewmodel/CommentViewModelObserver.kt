/*
 * Groups optional callbacks for added comment ids, updated ones, ones about to be deleted and
 * deleted ones, plus one comment's loading-state change; each defaults to null, so callers using
 * ?.invoke skip unset events.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

data class CommentViewModelObserver(
    val commentDidAddComments: ((viewModel: CommentViewModel, commentIds: List<String>) -> Unit)? = null,
    val commentDidUpdateComments: ((viewModel: CommentViewModel, commentIds: List<String>) -> Unit)? = null,
    val commentDidDeleteComments: ((viewModel: CommentViewModel, commentIds: List<String>) -> Unit)? = null,
    val commentWillDeleteComments: ((viewModel: CommentViewModel, commentIds: List<String>) -> Unit)? = null,
    val commentLoadingStateDidChange: ((viewModel: CommentViewModel, commentId: String, loadingState: CommentViewModel.LoadingState) -> Unit)? = null
)
