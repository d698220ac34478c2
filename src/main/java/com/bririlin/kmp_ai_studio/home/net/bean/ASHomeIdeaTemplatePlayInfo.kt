/*
 * Holds a template's video size, images, links and total time as serializable data.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the input still decode.
 */
@Serializable
class ASHomeIdeaTemplatePlayInfo(
    var videoWidth: Int ?= 0,
    var videoHeight: Int ?= 0,
    var videoImage: String ?= null,
    var url: String ?= null,
    var downloadUrl: String ?= null,
    var playUrl: String ?= null,
    var videoTotalTime: Int ?= 0,
    var videoFirstFrameImage: String ?= null
)
