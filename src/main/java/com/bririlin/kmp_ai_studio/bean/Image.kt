/*
 * Describes one image as decoded from JSON by kotlinx.serialization: @SerialName maps the
 * snake_case keys onto these properties, and a key absent from the input leaves the property at
 * its default.
 */
package com.bririlin.kmp_ai_studio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property may be null; imageIndex alone defaults to -1, so a missing index reads as -1
 * rather than null.
 */
@Serializable
class Image(
    var url: String? = null,
    var width: Int? = null,
    var height: Int? = null,

    /**
     * 大图缓存
     */
    @SerialName("big_pic_cache")
    var bigPicCache: String? = null,

    @SerialName("cdn_url")
    var cdnUrl: String? = null,

    @SerialName("material_id")
    var materialId: String? = null,

    @SerialName("image_index")
    var imageIndex: Int? = -1
) {
    // The further links of a result image (what TaskRequestBuilder copies into TextToImgResultImage).
    @SerialName("water_mark_cdn_url")
    var waterMarkCdnUrl: String? = null
    @SerialName("thumbnail_url")
    var thumbnailUrl: String? = null
    @SerialName("preview_url")
    var previewUrl: String? = null
    @SerialName("download_url")
    var downloadUrl: String? = null
    @SerialName("download_material_id")
    var downloadMaterialId: String? = null
}
