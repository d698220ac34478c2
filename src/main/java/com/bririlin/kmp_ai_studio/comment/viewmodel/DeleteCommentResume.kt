package com.bririlin.kmp_ai_studio.comment.viewmodel

/**
 * Deletes the comment whose id the resumed value carries.
 */
private object DeleteCommentResume {
    val effect: suspend CommentViewModel.(Any?) -> Any? = { deleteComment(it as String, null) }
}
