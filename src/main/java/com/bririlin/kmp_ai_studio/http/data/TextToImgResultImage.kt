package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ```
 *                            {
 *                                "material_id": "7607942282041656617",
 *                                "image_index": "0",
 *                                "width": 0,
 *                                "height": 0,
 *                                "big_pic_cache": null,
 *                                "url": "",
 *                                "cdn_url": "<cdn url>",
 *                                "water_mark_cdn_url": "",
 *                                "thumbnail_url": "",
 *                                "preview_url": "",
 *                                "ai_image_url": "",
 *                                "download_url": "",
 *                                "download_material_id": ""
 *                            }
 *                        ],
 * ```
 */
@Serializable
data class TextToImgResultImage(
    @SerialName("material_id")
    val materialId: String? = null,
    @SerialName("image_index")
    val imageIndex: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    @SerialName("big_pic_cache")
    val bigPicCache: String? = null,
    val url: String? = null,
    @SerialName("cdn_url")
    val cdnUrl: String? = null,
    @SerialName("water_mark_cdn_url")
    val waterMarkCdnUrl: String? = null,
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerialName("preview_url")
    val previewUrl: String? = null,
    @SerialName("ai_image_url")
    val aiImageUrl: String? = null,
    @SerialName("download_url")
    val downloadUrl: String? = null,
    @SerialName("download_material_id")
    val downloadMaterialId: String? = null
)
