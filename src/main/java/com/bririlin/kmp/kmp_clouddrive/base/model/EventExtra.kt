package com.bririlin.kmp.kmp_clouddrive.base.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Extra per-file event data sent with a file: how far it was played. Defaults to null, so payloads
 * without the key still decode.
 */
@Serializable
data class EventExtra(
    @SerialName("play_progress") val playProgress: Long? = null
)
