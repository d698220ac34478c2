/*
 * Serializable models for a paged history response: flags for whether earlier or later pages
 * exist, plus entry records read from the JSON key history.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HistoryRequestDataV3(
    val preHasMore: Boolean?,
    val nextHasMore: Boolean?,
    @SerialName("history")
    val remoteHistory: List<RemoteHistoryV3>?
) {
    /**
     * taskStatus is the only non-nullable field here, so a JSON null there cannot decode into it.
     */
    @Serializable
    data class RemoteHistoryV3(
        val fid: String?,
        val taskId: String?,
        val taskStatus: Int,
        val isCurrent: Boolean?,
        val retImgUrlList: List<String>?,
    )
}
