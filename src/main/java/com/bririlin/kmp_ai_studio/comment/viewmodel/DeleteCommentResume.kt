package com.bririlin.kmp_ai_studio.comment.viewmodel

/**
 * Ignores its argument and always calls deleteComment with null.
 */
private object DeleteCommentResume {
    val effect: suspend CommentViewModel.(Any?) -> Any? = { deleteComment(null) }
}
