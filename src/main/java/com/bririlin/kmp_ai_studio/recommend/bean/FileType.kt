/*
 * Serializable kind of a media file, either an image or a video.
 */
package com.bririlin.kmp_ai_studio.recommend.bean

import kotlinx.serialization.Serializable

@Serializable
enum class FileType {
    Image,
    Video
}
