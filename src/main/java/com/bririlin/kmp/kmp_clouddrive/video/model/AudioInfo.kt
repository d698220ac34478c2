/*
 * Serializable holder for one audio URL, which may be null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
data class AudioInfo(val url: String?)
