package com.bririlin.kmp_ai_studio.comment.viewmodel

import kotlinx.coroutines.launch
import model.CommentData

fun CommentViewModel.runToggleLikeState(
    id: String,
    doLike: Boolean,
    completionHandler: ((code: Int, msg: String) -> Unit)?
) {
    // Cancel the previous request for this comment
    val job = pendingJobs[id]
    // Cancel is called only when there is no job or m() returns false; with no job the call does
    // nothing.
    if (job == null || !job.m()) {
        job?.cancel()
    }

    // Copy of the comment taken before its like state is updated
    var data:CommentData? = null
    // If the id is not in commentsById, data stays null and both like updates and the request
    // receive null.
    val comment = commentsById[id]
    if (comment != null) {
        when (comment) {
            is CommentData.ReplyComment -> data = CommentData.ReplyComment(comment.data.copy())
            is CommentData.NormalComment -> data = CommentData.NormalComment(comment.data.copy())
        }
    }

    updateLikeState(doLike, id, data)

    var pendingJob = scope.launch {
        toggleLikeRequest(doLike, id, data, completionHandler)
    }
    pendingJobs[id] = pendingJob
    pendingJobs[id]?.invokeOnCompletion { cause ->
        // This applies the opposite like state only when the job ends by cancellation or failure.
        if (cause != null) {
            updateLikeState(!doLike, id, data)
        }
    }
}
