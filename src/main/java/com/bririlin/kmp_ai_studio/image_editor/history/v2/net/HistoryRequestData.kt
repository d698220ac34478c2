package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

import kotlinx.serialization.Serializable

/**
 * Every field is nullable, so a response that omits any of these keys still deserializes; callers
 * must handle a null history list.
 */
@Serializable
data class HistoryRequestData(
    val preHasMore: Boolean?,
    val nextHasMore: Boolean?,
    val history: List<History>?
) {
    /**
     * taskStatus is non-null, so an entry missing it fails deserialization.
     */
    @Serializable
    data class History(
        val fid: String?,
        val taskId: String?,
        val taskStatus: Int,
        val isCurrent: Boolean?,
        val retImgUrlList: List<String>?
    ) {
        // Builds a task from this entry, using the first returned image URL as the result.
        fun toTask() = ImageProcessTask(
            fid = fid,
            taskId = taskId,
            retImgUrl = retImgUrlList?.getOrNull(0),
            taskStatus = taskStatus
        )
    }
}
