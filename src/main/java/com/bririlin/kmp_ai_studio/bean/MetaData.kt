/*
 * Holds the image and video lists; an absent JSON key leaves null.
 */
package com.bririlin.kmp_ai_studio.bean

import kotlinx.serialization.Serializable

@Serializable
class MetaData(
    var images: MutableList<Image>? = null,
    var videos: MutableList<Video>? = null
)
