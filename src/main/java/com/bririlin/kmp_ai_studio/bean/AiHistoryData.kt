/*
 * Builds AiHistoryData records from JSON text by hand. The outer parser reads the record fields,
 * then turns the nested "extra" object back into text and hands it to Extra's parser. That parser
 * reads string fields and decodes the result image and video arrays through a shared serializer
 * store. Both parsers return null on null input, non-object JSON or any exception. An exception
 * inside Extra's parser only leaves extra null and keeps the outer record.
 */
package com.bririlin.kmp_ai_studio.bean

import com.bririlin.kmp_ai_studio.utils.getArray
import com.bririlin.kmp_ai_studio.utils.getNestedObject
import com.bririlin.kmp_ai_studio.utils.getString
import com.bririlin.kmp_ai_studio.utils.optString
import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Fields are nullable and mutable so jsonToObject can fill an empty instance one assignment at a
 * time; any field it does not assign stays null.
 */
class AiHistoryData(
    var recordId: String? = null,
    var gmtCreate: Long? = null,
    var title: String? = null,
    var extra: Extra? = null,
    var status: String? = null
) {


    companion object {

        @JvmStatic
        fun jsonToObject(jsonString: String?): AiHistoryData? {
            return try {
                // A null string returns null before parsing; malformed JSON throws and is caught
                // below, also giving null.
                val jsonData = jsonString?.let { Json.parseToJsonElement(it) } ?: return null
                if (jsonData !is JsonObject) return null

                val instance = AiHistoryData()
                instance.recordId = jsonData.getString("record_id")
                // A non-primitive or non-numeric gmt_create gives null here instead of throwing.
                instance.gmtCreate = (jsonData["gmt_create"] as? JsonPrimitive)?.longOrNull
                instance.title = jsonData.getString("title")
                instance.status = jsonData.getString("status")

                // Parse nested extra object
                jsonData.getNestedObject("extra")?.let {
                    // The object is reparsed from its own text, so Extra's separate try/catch
                    // decides its outcome independently of this record.
                    instance.extra = Extra.jsonToObject(it.toString())
                }

                instance
            } catch (e: Exception) {
                // Any exception discards the partly filled instance.
                null
            }
        }
    }
    class Extra(
        var params: String? = null,
        var query: String? = null,
        var reqId: String? = null,
        var scene: String? = null,
        var resultImages: List<Image>? = null,
        var resultVideos: List<Video>? = null
    ) {

        companion object {

            @JvmStatic
            fun jsonToObject(jsonString: String?): Extra? {
                return try {
                    val jsonData = jsonString?.let { Json.parseToJsonElement(it) } ?: return null
                    if (jsonData !is JsonObject) return null

                    val instance = Extra()
                    // params is kept as raw JSON text of its object, not decoded into fields.
                    instance.params = jsonData.getNestedObject("params")?.toString()
                    instance.query = jsonData.optString("query")
                    instance.reqId = jsonData.optString("req_id")
                    instance.scene = jsonData.optString("scene")

                    // Parse result_images array
                    instance.resultImages = jsonData.getArray("result_images")?.let { array ->
                        (0 until array.size).mapNotNull { i ->
                            array[i].let { element ->
                                Image.serializer().let { serializer ->
                                    ServiceLazyHolder.primaryStore.decodeFromJsonElement(serializer, element)
                                }
                            }
                        }
                    }

                    // Parse result_videos array
                    instance.resultVideos = jsonData.getArray("result_videos")?.let { array ->
                        (0 until array.size).mapNotNull { i ->
                            array[i].let { element ->
                                Video.serializer().let { serializer ->
                                    ServiceLazyHolder.primaryStore.decodeFromJsonElement(serializer, element)
                                }
                            }
                        }
                    }

                    // Reaching here means every image and video element decoded; one rejected
                    // element throws, is caught below, and makes the whole Extra null rather than
                    // skipping that element.
                    instance
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
}
