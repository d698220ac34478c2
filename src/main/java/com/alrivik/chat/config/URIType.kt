/*
 * Classifies resource URIs by prefix: each type lists the prefixes it accepts and whether it
 * counts as local, matchSchema tests a URI against those prefixes, and removeSchema strips the
 * first one that matches.
 */
package com.alrivik.chat.config

enum class URIType(val schemas: List<String>, val local: Boolean = false) {
    ANDROID_ASSET(listOf("builtin_file://android_asset/"), true),
    ANDROID_DRAWABLE(listOf("builtin_file://android_drawable/"), true),
    STORAGE(listOf("file://"), true),
    URL(listOf("http://", "https://"));

    fun matchSchema(uri: String): Boolean {
        for (schema in schemas) {
            if (uri.startsWith(schema)) {
                return true
            }
        }
        return false
    }

    fun removeSchema(uri: String): String {
        var result = uri
        for (schema in schemas) {
            if (uri.startsWith(schema)) {
                result = uri.substring(schema.length)
                break
            }
        }
        return result
    }

}
