/*
 * Gives each upload file kind its string value.
 */
package com.alrivik.chat.config

enum class UploadFileType(val value: String) {
    DOCUMENT("document"),
    IMAGE("image")
}
