/*
 * Turns a list of user prompts into instruction list state. Each prompt item becomes an
 * instruction, and its day and night logos are parsed into image resources that are also gathered
 * into a configs list. Only the first prompt accepted by UserPromptHasItems is used, and null
 * input gives null.
 */
package agent.config

import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.ResInfoParser
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.json.UserPrompt
import com.alrivik.chat.input.instruction.InstructionListState
import com.alrivik.chat.input.instruction.InstructionStyle

object PromptInstructionMapper {
    @JvmStatic
    fun convertPrompts(
        prompts: List<UserPrompt>?,
        biz: BizId
    ): InstructionListState? {
        // The sequence is lazy, so firstOrNull stops filtering at the first accepted prompt and
        // only that prompt is mapped.
        return prompts?.asSequence()
            ?.filter { UserPromptHasItems().invoke(it) == true }
            ?.map { promptData ->
                InstructionListState()
                    .apply {
                        val configs = ArrayList<ResInfo>()
                        // configs receives each item's logo and then its logoNight, skipping null
                        // ones; two items with both logos give four entries.
                        instructions = promptData.items?.map { item ->
                            item.convertWithoutRes().apply {
                                primaryAction = item.logo
                                    ?.let { ResInfoParser.parseResInfo(biz, it, ResType.IMAGE) }
                                    ?.also { configs.add(it) }
                                secondaryAction = item.logoNight
                                    ?.let { ResInfoParser.parseResInfo(biz, it, ResType.IMAGE) }
                                    ?.also { configs.add(it) }
                            }
                        } as ArrayList<InstructionStyle>?
                        this.configs = configs
                    }
            }
            ?.firstOrNull()
    }
}
