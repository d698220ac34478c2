/*
 * Serializable snapshot of a pending video playback; every field is nullable and defaults to null,
 * so JSON missing any key still decodes.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class PendingPlayVideoRecord(
    val entry: String? = null,
    val audioQuality: String? = null,
    val currentPosition: Int? = null,
    val originDownloadSpeed: Int? = null,
    val playSpeed: Float? = null,
    val cachekey: String? = null,
    val serverCookie: String? = null,
    val playData: JsonObject? = null,
)
