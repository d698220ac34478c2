/*
 * Nullable JSONObject lookups that return null when the key is absent, else the opt value.
 */
package com.alrivik.chat.web

import org.json.JSONObject

fun JSONObject.optBooleanOrNull(name: String): Boolean? {
    return if (!has(name)) null else optBoolean(name)
}

fun JSONObject.optStringOrNull(name: String): String? {
    return if (!has(name)) null else optString(name)
}
