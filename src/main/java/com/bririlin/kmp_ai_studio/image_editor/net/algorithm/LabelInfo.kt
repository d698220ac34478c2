/*
 * Serializable record pairing a label string with its major flag.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.Serializable

@Serializable
data class LabelInfo(
    val label: String,
    val major: Boolean
)
