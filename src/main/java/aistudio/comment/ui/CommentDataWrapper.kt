/*
 * Describes one comment-list row: a CommentData plus optional load-more states, a reply count and
 * an expanded flag.
 */
package aistudio.comment.ui

import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import commentdata.CommentData

data class CommentDataWrapper(
    val commentData: CommentData,
    /** 点击更多评论的加载状态 */
    val commentLoadingState: CommentViewModel.LoadingState? = null,
    /** 点击更多回复的加载状态 */
    var replyLoadingState: CommentViewModel.LoadingState? = null,
    /** 回复数量 */
    val replyCount: Long? = null,
    /** 是否展开过回复 */
    val isCommentExpanded: Boolean = false,
) {

    /**
     * Gives the plain id when both states are null, id_reply_load_more when only the reply state
     * is set, and id_load_more otherwise, so rows built from one comment get distinct keys.
     */
    fun getLoadMoreKey(): String? {
        val id = commentData.id
        return when {
            commentLoadingState == null && replyLoadingState == null -> id
            commentLoadingState == null -> "${id}_reply_load_more"
            else -> "${id}_load_more"
        }
    }
}
