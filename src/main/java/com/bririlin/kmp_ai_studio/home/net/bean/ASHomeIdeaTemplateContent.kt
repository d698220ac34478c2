/*
 * Holds one idea template's prompt, style and size ids, media URLs and frame images, with nested
 * interaction and creator objects, as mutable nullable properties that kotlinx.serialization fills
 * from decoded data.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * Each parameter has a default, so decoding input without a key still succeeds: strings and nested
 * objects stay null, while image height and width start at 0.
 */
@Serializable
class ASHomeIdeaTemplateContent(
    var interactInfo: ASHomeIdeaTemplateInteractInfo? = null,
    var creator: ASHomeIdeaTemplateCreator? = null,

    var prompt: String? = null,

    var styleId: String? = null,
    var sizeId: String? = null,
    var imageUrl: String? = null,
    var imageHeight: Int? = 0,
    var imageWidth: Int? = 0,

    var autoPolishId: String? = null,
    var definitionId: String? = null,
    var coverUrl: String? = null,
    var videoUrl: String? = null,
    var materialUrl: String? = null,
    var protocolText: String? = null,
    var playId: String? = null,
    var headFrameImage: String? = null,
    var tailFrameImage: String? = null,
    var templateAutoBgmId: String? = null
)
