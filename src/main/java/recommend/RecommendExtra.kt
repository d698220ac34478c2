/*
 * Wraps a single ext string for kotlinx.serialization.
 */
package recommend

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing ext key decodes to an empty string.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.recommend.bean.RecommendExtra")
data class RecommendExtra(@SerialName("ext") val ext: String = "")
