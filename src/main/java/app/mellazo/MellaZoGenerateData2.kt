package app.mellazo

import com.bririlin.kmp_ai_studio.bean.Message
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body of a generate response: the record the server made, its status, the expected finish time
 * (seconds) and the messages carrying the result images.
 */
@Serializable
data class MellaZoGenerateData2(
    @SerialName("record_id")
    val recordId: String? = null,
    val status: String? = null,
    @SerialName("estimated_completion_time")
    val estimatedCompletionTime: Long? = null,
    val query: String? = null,
    val messages: List<Message>? = null,
    @SerialName("question_id")
    val questionId: String? = null,
)
