/*
 * Serializable key/value pair; both fields default to null when absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class AIGCMetaDataItem(
    val key: String? = null,
    val value: String? = null
)
