/*
 * Serializable draft canvas settings carrying one optional color space.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing color_space key decodes to null through the default.
 */
@Serializable
data class DraftCanvasConfig(@SerialName("color_space") val colorSpace: String? = null)
