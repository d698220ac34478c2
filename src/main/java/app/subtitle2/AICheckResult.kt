/*
 * Holds an AI subtitle check outcome: error code, optional message and optional payload.
 */
package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData

data class AICheckResult(
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val data: SubtitleAICheckData? = null
)
