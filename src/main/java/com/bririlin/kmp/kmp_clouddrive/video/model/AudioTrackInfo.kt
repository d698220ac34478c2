/*
 * Serializable audio track description; every property has a default, so absent fields decode to
 * defaults.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
data class AudioTrackInfo(
    var index: Int = 0,
    var title: String? = null,
    var language: String? = null,
    var isPlugin: Boolean = false
)
