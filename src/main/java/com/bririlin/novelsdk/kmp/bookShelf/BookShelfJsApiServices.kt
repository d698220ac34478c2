/*
 * Adds a book to the shelf by calling one of three JS bridge methods, each for a different book
 * source. Every function catches any Throwable, logs it under the same tag and message and returns
 * an empty map, so callers get an empty result instead of an exception.
 */
package com.bririlin.novelsdk.kmp.bookShelf

import jsapi.JsApiBridge
import app.config2.JsonBuilder
import app.config2.toNonNullMap
import kotlinx.serialization.json.JsonObject
import app.logging2.UcLogger

/**
 * 书架加书，javascript服务
 */
object BookShelfJsApiServices {
    suspend fun novelAddToShelf(item: JsonObject): Map<String, Any?> {
        return try {
            // book add to shelf，通用service
            val fetchMap = JsonBuilder().apply {
                "bookinfo".putString(item.toString())
                "sync".putInt(1)
            }.map.build()
            JsApiBridge.call("novel.novelAddToBookshelf", fetchMap.toNonNullMap())
        } catch (t: Throwable) {
            UcLogger.log("NovelBookShelfJsApi", "cloud drive book add shelf error: ${t.message}")
            mapOf()
        }
    }

    suspend fun brilaVioAddToShelf(item: Map<String, Any?>): Map<String, Any?> {
        return try {
            // book add to shelf，网文站的service
            val fetchMap = item.toMutableMap().apply {
                put("replace", "1")
            }
            JsApiBridge.call("novel.addToBookshelf", fetchMap)
        } catch (t: Throwable) {
            UcLogger.log("NovelBookShelfJsApi", "cloud drive book add shelf error: ${t.message}")
            mapOf()
        }
    }
    suspend fun cloudDriveAddToShelf(item: Map<String, Any?>): Map<String, Any?> {
        return try {
            // book add to shelf，云盘书籍的service
            val fetchMap = item.toMutableMap().apply {
                put("replace", "1")
            }
            JsApiBridge.call("novel.cloudDriveAddBookshelf", fetchMap)
        } catch (t: Throwable) {
            UcLogger.log("NovelBookShelfJsApi", "cloud drive book add shelf error: ${t.message}")
            mapOf()
        }
    }
}
