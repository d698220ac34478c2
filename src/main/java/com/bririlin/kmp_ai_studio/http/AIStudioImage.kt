/*
 * Serializable image record; every field has a default, so kotlinx.serialization can decode input
 * that omits any of them.
 */
package com.bririlin.kmp_ai_studio.http

import kotlinx.serialization.Serializable

@Serializable
data class AIStudioImage(
    val url: String = "",
    val width: Int? = null,
    val height: Int? = null,
    val resource_id: String? = null,
    val resource_biz: String? = null,
)
