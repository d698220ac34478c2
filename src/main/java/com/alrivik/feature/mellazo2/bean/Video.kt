/*
 * Holds one video reference and converts it to and from JSON text with org.json; toJson and
 * jsonStrToObj use the same keys, and -1 marks an absent index in both directions.
 */
package com.alrivik.feature.mellazo2.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

@Keep
class Video {
    @JSONField(name = "url")
    var url: String? = null

    @JSONField(name = "cdn_url")
    var cdnUrl: String? = null

    @JSONField(name = "video_index")
    var videoIndex: Int = -1

    @JSONField(name = "material_id")
    var materialId: String? = null

    @Throws(JSONException::class)
    fun toJson(): String {
        val jsonObject = JSONObject()
        // A null url or cdnUrl is written as the four-letter string "null", not as a JSON null, so
        // reading it back through jsonStrToObj gives that text instead of null.
        jsonObject.put("url", if (this.url == null) "null" else this.url)
        jsonObject.put("cdn_url", if (this.cdnUrl == null) "null" else this.cdnUrl)
        if (this.videoIndex >= 0) {
            jsonObject.put("video_index", this.videoIndex)
        }
        if (this.materialId != null) {
            jsonObject.put("material_id", this.materialId)
        }
        return jsonObject.toString()
    }

    companion object {

        @JvmStatic
        fun jsonStrToObj(jsonStr: String): Video? {
            return try {
                val jsonObject = JSONObject(jsonStr)
                val video = Video()
                video.url = if (jsonObject.has("url")) jsonObject.getString("url") else null
                video.cdnUrl = if (jsonObject.has("cdn_url")) jsonObject.getString("cdn_url") else null
                video.materialId = if (jsonObject.has("material_id")) jsonObject.getString("material_id") else null
                // The -1 default matches toJson, which drops any negative index, so an index of -1
                // survives a round trip unchanged.
                video.videoIndex = if (jsonObject.has("video_index")) jsonObject.getInt("video_index") else -1
                return video
            } catch (_: Exception) {
                null
            }
        }
    }


}
