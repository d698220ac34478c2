/*
 * Serializable item with nullable type, offset and content, plus a string map that starts empty.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class SpaceItem(
    var type: String? = null,
    var offset: Long? = null,
    var content: SpaceItemContent? = null,
    var extras: MutableMap<String, String> = mutableMapOf()
)
