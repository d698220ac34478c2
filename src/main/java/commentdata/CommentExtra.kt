package commentdata

import com.bririlin.kmp_ai_studio.http.AIStudioVideo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The parts of a comment's extra JSON that the comment list shows: attached images and videos,
 * the template, the poster's location and, for replies, whom they answer.
 */
@Serializable
data class CommentExtra(
    @SerialName("images_v2") val imagesV2: List<CommentImage>? = null,
    @SerialName("videos") val videos: List<AIStudioVideo>? = null,
    @SerialName("template_id") val templateId: String? = null,
    @SerialName("location") val location: String? = null,
    @SerialName("parent_uid") val parentUid: String? = null,
    @SerialName("parent_uname") val parentUname: String? = null
) {
    companion object {
        private val json = Json { ignoreUnknownKeys = true; isLenient = true }

        /** Null for a missing, blank or unreadable string. */
        fun parse(text: String?): CommentExtra? {
            if (text.isNullOrBlank()) return null
            return runCatching { json.decodeFromString(serializer(), text) }.getOrNull()
        }
    }
}

@Serializable
data class CommentImage(
    @SerialName("url") val url: String? = null,
    @SerialName("name") val name: String? = null,
    @SerialName("type") val type: String? = null,
    @SerialName("width") val width: Int? = null,
    @SerialName("height") val height: Int? = null
)
