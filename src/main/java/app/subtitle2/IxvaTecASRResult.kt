/*
 * Holds a submit outcome: success flag, error code, optional message and a non-null
 * SubtitleAISubmitData payload.
 */
package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData

data class IxvaTecASRResult(
    val success: Boolean = false,
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val data: SubtitleAISubmitData = SubtitleAISubmitData()
)
