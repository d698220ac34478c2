package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpResponse
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

// The decode and response-reading forms the AI-studio callbacks are written with.

/** Same as decodeFromString. */
fun <T> Json.decode(deserializer: DeserializationStrategy<T>, string: String): T = decodeFromString(deserializer, string)

/** Same as decodeFromString, under the older name the publish and read-count callbacks use. */
fun <T> Json.parse(deserializer: DeserializationStrategy<T>, string: String): T = decodeFromString(deserializer, string)

fun HttpResponse.getHttpCode(): Int = httpCode

fun HttpResponse.getJsonData(): String? = jsonData
