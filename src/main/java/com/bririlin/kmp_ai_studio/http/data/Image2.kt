/*
 * Holds one serializable image record; each field is nullable and defaults to null, so missing
 * keys decode without error.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name Image, not Image2, is what polymorphic encoding writes as the type
 * discriminator.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.http.data.Image")
data class Image2(
    var type: String? = null,
    @SerialName("material_id") var materialId: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var url: String? = null,
    @SerialName("cdn_url") var cdnUrl: String? = null,
    @SerialName("thumbnail_url") var thumbnailUrl: String? = null,
    @SerialName("preview_url") var previewUrl: String? = null
) {
    /**
     * Prints the serialized key names, such as material_id, rather than the Kotlin property names.
     */
    override fun toString(): String =
        "Image(type=" + type + ", material_id=" + materialId + ", width=" + width + ", height=" + height +
            ", url=" + url + ", cdn_url=" + cdnUrl + ", thumbnail_url=" + thumbnailUrl +
            ", preview_url=" + previewUrl + ")"
}
