package com.bririlin.kmp_ai_studio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields absent from the JSON keep their defaults: null, except imageIndex, which becomes -1.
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
)
