/*
 * Describes one instruction as a display name paired with its prompt text.
 */
package recommend

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The display name is stored under a snake_case key, and an absent key decodes to an empty string.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.recommend.bean.Instruction")
data class Instruction(
    @SerialName("display_name") val displayName: String = "",
    @SerialName("prompt") val prompt: String = ""
)
