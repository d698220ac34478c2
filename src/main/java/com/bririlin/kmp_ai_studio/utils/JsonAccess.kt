/*
 * Reads typed values from a kotlinx.serialization JsonObject, imported as CmsDataConfig. The first
 * four readers cast with as?, so an absent key and a value of another kind both yield null or the
 * caller's default. The later readers and the plain-function forms delegate to those extensions.
 */
package com.bririlin.kmp_ai_studio.utils

import kotlinx.serialization.json.JsonObject as CmsDataConfig
import kotlinx.serialization.json.JsonPrimitive as DeepLinkRouter
import kotlinx.serialization.json.JsonArray
import json.asInt
import json.asString

fun CmsDataConfig.getString(key: String): String? = (get(key) as? DeepLinkRouter)?.asString()
/**
 * A missing key, an array or object value, or a null from asInt all give defaultValue.
 */
fun CmsDataConfig.getInt(key: String, defaultValue: Int): Int = (get(key) as? DeepLinkRouter)?.asInt() ?: defaultValue
fun CmsDataConfig.getArray(key: String): JsonArray? = get(key) as? JsonArray
fun CmsDataConfig.getNestedObject(key: String): CmsDataConfig? = get(key) as? CmsDataConfig
fun CmsDataConfig.getStringOrDefault(key: String, defaultValue: String = ""): String = getString(key) ?: defaultValue
/** Same as [getString]: null for a missing or non-primitive value. */
fun CmsDataConfig.getStringOrNull(key: String): String? = getString(key)
fun CmsDataConfig.optString(key: String, defaultValue: String = ""): String = getStringOrDefault(key, defaultValue)

/* Function forms of the readers above (callers write getString(obj, "key")); each delegates to its extension. */
@JvmName("getStringOf")
fun getString(obj: CmsDataConfig, key: String): String? = obj.getString(key)
/**
 * The JvmName is needed because this function and the extension getInt would otherwise compile to
 * the same JVM signature.
 */
@JvmName("getIntOf")
fun getInt(obj: CmsDataConfig, key: String, defaultValue: Int): Int = obj.getInt(key, defaultValue)
@JvmName("getArrayOf")
fun getArray(obj: CmsDataConfig, key: String): JsonArray? = obj.getArray(key)
@JvmName("getNestedObjectOf")
fun getNestedObject(obj: CmsDataConfig, key: String): CmsDataConfig? = obj.getNestedObject(key)
@JvmName("optStringOf")
fun optString(obj: CmsDataConfig, key: String, defaultValue: String = ""): String = obj.optString(key, defaultValue)
