/*
 * Decodes a subtitle export reply into the exported file id and its parent folder id, each
 * defaulting to an empty string.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubtitleExportResponse(
    @SerialName("fid")
    var fid: String = "", //文件id
    @SerialName("pdir_fid")
    var pDirFid: String = "", //父目录文件id
)
