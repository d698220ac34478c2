/*
 * Builds a MetaData from a JSON string with org.json, filling three optional lists: query strings,
 * images and videos. Each image or video element is turned back into JSON text and handed to
 * Image.jsonStrToObj or Video.jsonStrToObj. A missing key leaves its list null, and a JSON null
 * element becomes a null entry at the same index. Any parse error discards the whole result.
 */
package com.alrivik.feature.mellazo2.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

@Keep
class MetaData {
    @JSONField(name = "queries")
    var queries: List<String?>? = null
    @JSONField(name = "images")
    var images: List<Image?>? = null
    @JSONField(name = "videos")
    var videos: List<Video?>? = null


    companion object {

        @JvmStatic
        fun jsonStrToObj(jsonStr: String): MetaData? {
            return try {
                val jsonObject = JSONObject(jsonStr)
                val metaData = MetaData()
                // 解析queries
                val queries = if (jsonObject.has("queries")) {
                    // If "queries" holds something other than an array, this throws and the call
                    // returns null; org.json's has is also true for an explicit JSON null, which
                    // throws here as well.
                    val jsonArray = jsonObject.getJSONArray("queries")
                    List(jsonArray.length()) { i ->
                        if (!jsonArray.isNull(i)) {
                            jsonArray.getString(i)
                        } else null
                    }
                } else null
                metaData.queries = queries
                // 解析images
                val images: List<Image?>? = if (jsonObject.has("images")) {
                    val jsonArray = jsonObject.getJSONArray("images")
                    List(jsonArray.length()) { i ->
                        if (!jsonArray.isNull(i)) {
                            val itemJson = jsonArray.getJSONObject(i).toString()
                            // 复用Image的解析逻辑
                            Image.jsonStrToObj(itemJson)
                        } else null
                    }
                } else null
                metaData.images = images
                // 解析videos
                val videos: List<Video?>? = if (jsonObject.has("videos")) {
                    val jsonArray = jsonObject.getJSONArray("videos")
                    List(jsonArray.length()) { i ->
                        if (!jsonArray.isNull(i)) {
                            val itemJson = jsonArray.getJSONObject(i).toString()
                            // 复用Video的解析逻辑
                            Video.jsonStrToObj(itemJson)
                        } else null
                    }
                } else null
                metaData.videos = videos

                return metaData
            } catch (_: Exception) {
                null
            }
        }

    }

}
