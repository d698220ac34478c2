package commentdata

import com.bririlin.kmp_ai_studio.http.AIStudioCommentAddExtra
import com.bririlin.kmp_ai_studio.http.data.CommentInfo
import com.bririlin.kmp_ai_studio.http.data.ReplyInfo
import kotlinx.serialization.json.Json

/**
 * What the user typed for a new comment or reply, with the extra (images, origin) sent along.
 */
data class CommentDraft(
    val text: String,
    val extra: AIStudioCommentAddExtra? = null
) {
    /**
     * A local row for this draft, shown until the list is reloaded: a top-level comment when
     * [targetId] is null, otherwise a reply under the comment that row id belongs to. It is new,
     * so it is unliked, has no likes and is awaiting review (status 0).
     */
    fun toCommentData(targetId: String?): CommentData {
        val now = System.currentTimeMillis()
        val localId = "local_$now"
        val extraJson = extra?.let { runCatching { json.encodeToString(AIStudioCommentAddExtra.serializer(), it) }.getOrNull() }
        return if (targetId == null) {
            CommentData.NormalComment(
                CommentInfo(commentId = localId, content = text, likeCount = 0L, likeStatus = "0",
                    extra = extraJson, createTime = now, status = 0, replyCount = 0L)
            )
        } else {
            CommentData.ReplyComment(
                ReplyInfo(commentId = targetId.substringBeforeLast("&"), replyId = localId, content = text,
                    likeCount = 0L, likeStatus = "0", extra = extraJson, createTime = now, status = 0)
            )
        }
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
