/*
 * Converts search result entries between the AsSearch variants and JSON made of a type tag plus a
 * content object. Reading needs a JSON decoder: it parses the raw tree, picks a variant by the tag
 * and decodes the content through the shared primaryStore. Unknown or missing tags fall back to a
 * normal article, or to an all-null one if that also fails. Writing reverses the mapping, so a
 * history article is written as query and is read back as history.
 */
package com.bririlin.kmp_ai_studio.search.bean

import app.config2.ServiceLazyHolder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import app.logging2.AppLogger

/**
 * {
 *     "type": "query",
 *     "content": {
 *     "articleId": "9_WY_8u69j3HICalVjEQ2q_0cdIAFiWvx0",
 *     "title": "为什么很多人违背了海德格尔119"
 *     }
 * }
 */
object AsSearchResultItemSerializer : KSerializer<AsSearch> {
    /**
     * The descriptor only names the two top-level keys; both directions read and write the JSON
     * tree directly rather than going through these elements.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("AsSearchResultItem") {
        element<String>("type")
        element<JsonElement>("content")
    }

    /**
     * 序列化后的格式是:
     * ```
     * {
     *  "type": "article",
     *  "content": {
     *    "title": "xxxxx",
     *    "articleId": "xxxxx",
     *    "redirectUrl": "xxx",
     *    "location": "xxx",
     *  }
     * }
     * ```
     * type 为 "user" 时 content 是 [ASSearchUserInfo]，为 "query" 时 content 是历史记录文章。
     */
    override fun deserialize(decoder: Decoder): AsSearch {
        // Any non-JSON format fails here with IllegalArgumentException, because decoding needs the
        // raw JSON tree.
        require(decoder is JsonDecoder)

        val rootFormParams = decoder.decodeJsonElement()
        // Throws if the root is not a JSON object.
        val rootMap = rootFormParams.jsonObject

        // Null when the type key is missing, which leads to the fallback below; a non-primitive
        // type value throws instead.
        val type = rootMap["type"]?.jsonPrimitive?.content
        // Missing content fails even for known types, and no fallback applies to it.
        val contentJson = rootMap["content"]?.jsonObject ?: throw SerializationException("Missing content field")

        when (type) {
            "user" -> {
                val userInfo = ServiceLazyHolder.primaryStore.decodeFromJsonElement(
                    deserializer = ASSearchUserInfo.serializer(),
                    element = contentJson,
                )
                return AsSearch.AsSearchUser(
                    SearchType.USER,
                    userInfo = userInfo
                )
            }

            "article" -> {
                // Content keys are copied after the type tag, so a type key inside content would
                // replace it.
                val newment = buildJsonObject {
                    put("type", "article")
                    contentJson.entries.forEach { (key, value) ->
                        put(key, value)
                    }
                }
                // Failures in the user, article and query branches are not caught; only the
                // fallback path below recovers.
                return ServiceLazyHolder.primaryStore.decodeFromJsonElement(
                    AsSearch.AsSearchArticle.AsSearchNormalArticle.serializer(),
                    newment,
                )
            }
            "query" -> {
                val newment = buildJsonObject {
                    // A query entry such as content {articleId, title} is decoded as {type:
                    // history, articleId, title}, that is, as a history article.
                    put("type", "history")
                    contentJson.entries.forEach { (key, value) ->
                        put(key, value)
                    }
                }
                return ServiceLazyHolder.primaryStore.decodeFromJsonElement(
                    AsSearch.AsSearchArticle.AsSearchHistoryArticle.serializer(),
                    newment,
                )
            }
            else -> {

            }
        }

        // Reached for a null type or any tag other than user, article or query.
        AppLogger.warn("as_search_sug", "AsSearchResultItemSerializer deserialize error, type: $type")
        // 如果是其他类型，返回默认的 AsSearchNormalArticle
        val result = runCatching {
            val newment = buildJsonObject {
                put("type", "article")
                contentJson.entries.forEach { (key, value) ->
                    put(key, value)
                }
            }
            ServiceLazyHolder.primaryStore.decodeFromJsonElement(
                AsSearch.AsSearchArticle.AsSearchNormalArticle.serializer(),
                newment,
            )
        }
        // The last resort is an article entry with every optional field null.
        val defaultArticle = AsSearch.AsSearchArticle.AsSearchNormalArticle(
            SearchType.ARTICLE,
            null,
            null,
            null,
            null,
        )
        return result.getOrDefault(defaultArticle)
    }

    override fun serialize(encoder: Encoder, value: AsSearch) {
        // As in deserialize, only JSON encoders are accepted.
        require(encoder is JsonEncoder)
        encoder.encodeJsonElement(when (value) {
            is AsSearch.AsSearchUser -> buildJsonObject {
                put("type", "user")
                put("content", ServiceLazyHolder.primaryStore.encodeToJsonElement(
                    ASSearchUserInfo.serializer(),
                    value = value.userInfo,
                ))
            }
            is AsSearch.AsSearchArticle.AsSearchNormalArticle -> buildJsonObject {
                put("type", "article")
                put("content", buildJsonObject {
                    // Null fields are left out of content rather than written as JSON null.
                    value.title?.let { put("title", it) }
                    value.articleId?.let { put("articleId", it) }
                    value.redirectUrl?.let { put("redirectUrl", it) }
                    value.location?.let { put("location", it) }
                })
            }
            is AsSearch.AsSearchArticle.AsSearchHistoryArticle -> buildJsonObject {
                // History articles are tagged query, which deserialize maps back to history.
                put("type", "query")
                put("content", buildJsonObject {
                    value.title?.let { put("title", it) }
                    value.articleId?.let { put("articleId", it) }
                    value.redirectUrl?.let { put("redirectUrl", it) }
                    value.location?.let { put("location", it) }
                })
            }
        })
    }
}
