package commentdata

import com.bririlin.kmp_ai_studio.http.data.CommentInfo
import com.bririlin.kmp_ai_studio.http.data.ReplyInfo

/**
 * One row of the comment list: a top-level comment or a reply, wrapping the server record. A
 * comment's row id is its commentId; a reply's is "commentId&replyId", so the part before the
 * last "&" is always the top-level comment the row belongs to.
 */
sealed class CommentData {
    abstract val commentId: String?
    abstract val replyId: String?
    abstract val authorId: String?
    abstract val nickname: String?
    abstract val avatarUrl: String?
    abstract val content: String?
    abstract val likeCount: Long?
    /** "1" liked, "0" not. */
    abstract val likeState: String?
    abstract val createTime: Long?
    abstract val status: Int?
    protected abstract val extraJson: String?

    val id: String?
        get() {
            val reply = replyId
            return if (this is ReplyComment) {
                if (reply.isNullOrEmpty()) null else if (commentId.isNullOrEmpty()) reply else "$commentId&$reply"
            } else {
                commentId
            }
        }

    val uid: String? get() = authorId
    val userName: String? get() = nickname
    val likeStatus: String? get() = likeState
    val alreadyLike: String? get() = likeState
    val timestamp: Long? get() = createTime

    val extra: CommentExtra? get() = CommentExtra.parse(extraJson)

    fun key(): String? = id

    /** The same row with another like count and like state. */
    abstract fun copyWithLike(count: Long, state: String): CommentData

    data class NormalComment(val info: CommentInfo) : CommentData() {
        override val commentId: String? get() = info.commentId
        override val replyId: String? get() = null
        override val authorId: String? get() = info.authorUid
        override val nickname: String? get() = info.nickname
        override val avatarUrl: String? get() = info.avatarUrl
        override val content: String? get() = info.content
        override val likeCount: Long? get() = info.likeCount
        override val likeState: String? get() = info.likeStatus
        override val createTime: Long? get() = info.createTime
        override val status: Int? get() = info.status
        override val extraJson: String? get() = info.extra

        override fun copyWithLike(count: Long, state: String): CommentData =
            NormalComment(info.copy(likeCount = count, likeStatus = state))
    }

    data class ReplyComment(val info: ReplyInfo) : CommentData() {
        override val commentId: String? get() = info.commentId
        override val replyId: String? get() = info.replyId
        override val authorId: String? get() = info.authorUid
        override val nickname: String? get() = info.nickname
        override val avatarUrl: String? get() = info.avatarUrl
        override val content: String? get() = info.content
        override val likeCount: Long? get() = info.likeCount
        override val likeState: String? get() = info.likeStatus
        override val createTime: Long? get() = info.createTime
        override val status: Int? get() = info.status
        override val extraJson: String? get() = info.extra

        override fun copyWithLike(count: Long, state: String): CommentData =
            ReplyComment(info.copy(likeCount = count, likeStatus = state))
    }
}
