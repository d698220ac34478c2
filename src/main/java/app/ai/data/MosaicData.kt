package app.ai.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the serialized type name unchanged if this class is renamed or
 * moved.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.http.data.MosaicData")
data class MosaicData(
    val canvasWidth: Float = 0f,
    val canvasHeight: Float = 0f,
    val layer: Int = 0
) {
    // The renderer reads the same values under its brush names.
    val brushX: Float get() = canvasWidth
    val brushY: Float get() = canvasHeight
    val brushSize: Int get() = layer
}
