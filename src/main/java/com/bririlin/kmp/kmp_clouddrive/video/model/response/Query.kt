/*
 * Serializable key/value pair; a key left absent decodes as an empty string.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.Serializable

@Serializable
data class Query(
    val key: String = "",
    val value: String = ""
)
