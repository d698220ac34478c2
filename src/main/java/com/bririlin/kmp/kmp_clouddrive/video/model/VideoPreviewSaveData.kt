package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Where a previewed video was saved in the drive: the new file's fid and its folder's fid.
 */
data class VideoPreviewSaveData(
    val fid: String?,
    val pdirFid: String?,
)
