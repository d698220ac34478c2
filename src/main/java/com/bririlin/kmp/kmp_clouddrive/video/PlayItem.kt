/*
 * Serializable pairing of a file with optional play info, plus a derived identity key.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayItem(
    @SerialName("file_model") val fileModel: FileModel,
    @SerialName("play_info") val playInfo: PlayInfo? = null,
) {
    val uniqueId: String
        get() {
            val recordId = playInfo?.getRecordId()
            // File id a1 with record id r9 gives a1-r9; a null or empty record id gives just a1.
            return if (recordId.isNullOrEmpty()) fileModel.uniqueId
            else "${fileModel.uniqueId}-$recordId"
        }
}
