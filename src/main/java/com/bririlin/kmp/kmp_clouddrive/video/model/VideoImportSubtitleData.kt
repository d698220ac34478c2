package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/**
 * A subtitle file the user imported for a video from the cloud drive: its file id, name and size.
 */
@Serializable
data class VideoImportSubtitleData(
    var fid: String = "",
    var fileName: String = "",
    var size: Long = 0L,
)
