/*
 * Gives each resource kind its string type, "image" or "file".
 */
package com.alrivik.chat.config

enum class ResType(val type: String) {
    IMAGE("image"),
    FILE("file")
}
