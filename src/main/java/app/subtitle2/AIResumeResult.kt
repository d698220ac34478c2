/*
 * Carries the outcome of resuming an AI subtitle task; every field has a default, and data
 * defaults to a default-constructed SubtitleAIResultData instead of null.
 */
package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAIResultData

data class AIResumeResult(
    val success: Boolean = false,
    val taskId: String = "",
    val bilingual: Int = 0,
    val subtitle: String? = null,
    val data: SubtitleAIResultData = SubtitleAIResultData(),
    val errorCode: Int = 0,
    val errorMessage: String? = null
)
