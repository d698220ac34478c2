/*
 * Serializable record of one imported subtitle file: its fid, name, size and path, each defaulting
 * to empty or zero.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
data class UserImportSubtitleHistoryData(
    var fid: String = "",
    var fileName: String = "",
    var size: Long = 0,
    var filePath: String = "",
) {
    override fun toString(): String {
        return "UserImportSubtitleHistoryData(fid=$fid, fileName= $fileName,size=$size, filePath = $filePath)"
    }
}
