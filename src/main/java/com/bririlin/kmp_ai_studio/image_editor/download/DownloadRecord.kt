/*
 * Holds one download's id, source URL, output paths and status; needTrace defaults to true
 * whenever resourceType is not blank.
 */
package com.bririlin.kmp_ai_studio.image_editor.download

/**
 * 下载记录
 */
data class DownloadRecord(
    val id: String,
    var url: String,
    val resourceType: String,
    var status: DownloadStatus = DownloadStatus.QUEUED,
    val totalBytes: Long = 0,
    val downloadedBytes: Long = 0,
    var output: String,
    val outputUnzip: String,
    val needTrace: Boolean = resourceType.isNotBlank()
) {
    /**
     * Gives the enum constant's name, e.g. "QUEUED".
     */
    val statusName: String get() = status.name
}
