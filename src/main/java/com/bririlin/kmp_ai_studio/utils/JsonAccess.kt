package com.bririlin.kmp_ai_studio.utils

import kotlinx.serialization.json.JsonObject as CmsDataConfig
import kotlinx.serialization.json.JsonPrimitive as DeepLinkRouter
import kotlinx.serialization.json.JsonArray
import json.asInt
import json.asString

/**
 * Yields null both when the key is absent and when its value is not a DeepLinkRouter, such as a
 * nested object or array.
 */
fun CmsDataConfig.getString(key: String): String? = (get(key) as? DeepLinkRouter)?.asString()
/**
 * The default covers a missing key, a non-DeepLinkRouter value, and a null from asInt().
 */
fun CmsDataConfig.getInt(key: String, defaultValue: Int): Int = (get(key) as? DeepLinkRouter)?.asInt() ?: defaultValue
fun CmsDataConfig.getArray(key: String): JsonArray? = get(key) as? JsonArray
fun CmsDataConfig.getNestedObject(key: String): CmsDataConfig? = get(key) as? CmsDataConfig
fun CmsDataConfig.getStringOrDefault(key: String, defaultValue: String = ""): String = getString(key) ?: defaultValue
/** Same as [getString]: null for a missing or non-primitive value. */
fun CmsDataConfig.getStringOrNull(key: String): String? = getString(key)
fun CmsDataConfig.optString(key: String, defaultValue: String = ""): String = getStringOrDefault(key, defaultValue)
