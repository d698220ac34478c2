/*
 * A serializable effect parameter: a key and its strength.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.effect

import kotlinx.serialization.Serializable

@Serializable
data class Intensity(
    var key: String = "",
    var intensity: Float = 0f
)
