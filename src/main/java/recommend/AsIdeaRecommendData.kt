/*
 * Holds a recommendation payload of template nodes and instructions, read and written with
 * kotlinx.serialization.
 */
package recommend

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both lists default to empty, so a payload missing either key still decodes.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.recommend.bean.AsIdeaRecommendData")
data class AsIdeaRecommendData(
    @SerialName("templates")
    val templates: List<NodeWrapper> = listOf(),
    @SerialName("instructions")
    val instructions: List<Instruction> = listOf()
) {
}
