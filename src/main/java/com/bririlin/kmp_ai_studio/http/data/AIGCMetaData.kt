package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Metadata of one generated record: the name/value items to write into the exported file and the
 * key they are registered under. Both fields may be absent when decoding.
 */
@Serializable
data class AIGCMetaData(
    val items: List<AIGCMetaDataItem>? = null,
    val metadataKey: String? = null,
    /** The metadata text as one string, written into the exported image's EXIF user comment. */
    val metadata: String? = null
)
