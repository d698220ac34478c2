/*
 * Carries one record id; decoding fails if the JSON lacks record_id, since it has no default.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class RecordItem(
    @SerialName("record_id")
    val record_id: String
)
