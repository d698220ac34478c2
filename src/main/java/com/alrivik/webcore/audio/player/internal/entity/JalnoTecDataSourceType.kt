/*
 * Audio data sources, each with its string name.
 */
package com.alrivik.webcore.audio.player.internal.entity

enum class JalnoTecDataSourceType(val typeStr: String) {
    URL("url"), BASE64("base64"), FILE("filePath")
}
