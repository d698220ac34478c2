package com.alrivik.feature.mellazo2.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * One generated image of a result message (MetaData.images); the photo viewer and the result
 * tabs read its urls and size.
 */
@Keep
class Image {
    @JSONField(name = "url")
    var url: String? = null

    @JSONField(name = "cdn_url")
    var cdnUrl: String? = null

    @JSONField(name = "download_url")
    var downloadUrl: String? = null

    /**
     * 大图缓存
     */
    @JSONField(name = "big_pic_cache")
    var bigPicCache: String? = null

    @JSONField(name = "thumbnail_url")
    var thumbnail_url: String? = null

    @JSONField(name = "preview_url")
    var preview_url: String? = null

    @JSONField(name = "ai_image_url")
    var ai_image_url: String? = null

    @JSONField(name = "width")
    var width: Int? = null

    @JSONField(name = "height")
    var height: Int? = null

    @JSONField(name = "image_index")
    var imageIndex: Int = -1

    @JSONField(name = "material_id")
    var materialId: String? = null

    companion object {

        @JvmStatic
        fun jsonStrToObj(jsonStr: String): Image? {
            return try {
                val jsonObject = JSONObject(jsonStr)
                val image = Image()
                image.url = jsonObject.optStringOrNull("url")
                image.cdnUrl = jsonObject.optStringOrNull("cdn_url")
                image.downloadUrl = jsonObject.optStringOrNull("download_url")
                image.bigPicCache = jsonObject.optStringOrNull("big_pic_cache")
                image.thumbnail_url = jsonObject.optStringOrNull("thumbnail_url")
                image.preview_url = jsonObject.optStringOrNull("preview_url")
                image.ai_image_url = jsonObject.optStringOrNull("ai_image_url")
                image.materialId = jsonObject.optStringOrNull("material_id")
                image.width = if (jsonObject.has("width")) jsonObject.getInt("width") else null
                image.height = if (jsonObject.has("height")) jsonObject.getInt("height") else null
                image.imageIndex = if (jsonObject.has("image_index")) jsonObject.getInt("image_index") else -1
                image
            } catch (_: Exception) {
                null
            }
        }

        private fun JSONObject.optStringOrNull(key: String): String? =
            if (has(key) && !isNull(key)) getString(key) else null
    }
}
