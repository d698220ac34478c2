/*
 * Serializable holder of three nullable strings stored under apollo_dl_* serial names.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApolloParam(
    @SerialName("apollo_dl_record_id")
    val recordId: String?,
    @SerialName("apollo_dl_segment_size")
    val segmentSize: String?,
    @SerialName("apollo_dl_segment_strategy")
    val segmentStrategy: String?,
) {
    /**
     * True only when recordId is neither null nor empty; the segment values are not checked.
     */
    fun isAvailable(): Boolean {
        return !recordId.isNullOrEmpty()
    }
}
