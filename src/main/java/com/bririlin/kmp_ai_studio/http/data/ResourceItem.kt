package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One downloadable editor resource (effect, font, mosaic brush ...) listed in [ResourceData.resources].
 * Nodes point at it through their resource id; size doubles as the cached version, so a larger size
 * makes the downloader drop an older local copy.
 */
@Serializable
data class ResourceItem(
    @SerialName("id") val id: String? = null,
    @SerialName("url") val url: String? = null,
    @SerialName("type") val type: String? = null,
    @SerialName("size") val size: Long? = null,
    @SerialName("file_name") val fileName: String? = null,
    @SerialName("preload") val isPreload: Boolean = false
) {
    /** The id under the name the resource manager reads it by. */
    val resourceId: String?
        get() = id
}
