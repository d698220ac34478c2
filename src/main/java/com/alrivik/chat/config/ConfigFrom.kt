/*
 * Tags where a configuration came from, "local" or "remote".
 */
package com.alrivik.chat.config

enum class ConfigFrom(val type: String) {
    CACHE("local"),
    REMOTE("remote")
}
