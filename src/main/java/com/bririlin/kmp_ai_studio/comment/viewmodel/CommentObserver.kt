package com.bririlin.kmp_ai_studio.comment.viewmodel

/**
 * Hears the changes of a [CommentViewModel]'s comment list, on the main dispatcher. Every event
 * has an empty default, so an observer overrides only what it shows.
 */
interface CommentObserver {

    fun commentLoadingStateDidChange(viewModel: CommentViewModel, state: CommentViewModel.LoadingState) {}

    fun commentDidLoadComments(viewModel: CommentViewModel, ids: List<String>, state: CommentViewModel.LoadingState) {}

    fun commentRepliesLoadingStateDidChange(viewModel: CommentViewModel, commentId: String, state: CommentViewModel.LoadingState) {}

    fun commentDidLoadReplies(viewModel: CommentViewModel, commentId: String, ids: List<String>, state: CommentViewModel.LoadingState) {}

    fun commentDidAddComment(viewModel: CommentViewModel, id: String) {}

    fun commentDidUpdateComment(viewModel: CommentViewModel, id: String) {}

    fun commentWillDeleteComments(viewModel: CommentViewModel, ids: List<String>) {}

    fun commentDidDeleteComments(viewModel: CommentViewModel, ids: List<String>) {}
}
