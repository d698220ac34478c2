/*
 * Kotlinx-serializable creator record whose every field is nullable and defaults to null, so
 * payloads missing any key still decode.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

@Serializable
class ASHomeIdeaTemplateCreator(
    var uid: String? = null,
    var authorId: String? = null,
    var nick: String? = null,
    var avatar: String? = null,
)
