/*
 * A serializable link record whose fields all default to null, so partial JSON still decodes.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class SpaceItemUrl(
    val type: String? = null,
    val url: String? = null,
    val height: Int? = null,
    val width: Int? = null
)
