/*
 * Serializable preview sprite data: an image url, a frame count read from the "frame_count" key,
 * and frame timestamps.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreviewSpriteInfo(
    val url: String? = null,
    @SerialName("frame_count") val frameCount: Int = 0,
    val times: List<Long>? = null,
) {

    /**
     * This is -1 when times is null or empty, e.g. times = [] gives -1.
     */
    val beginTime: Long
        get() = times?.firstOrNull() ?: -1

    val endTime: Long
        get() = times?.lastOrNull() ?: -1
}
