/*
 * Looks up CMS instruction data by scene and turns it into an instruction list state for a
 * business id. Each matching item is converted to a prompt item and has its logo paths rewritten,
 * to the downloaded image pack or to the bundled asset folder depending on where the data came
 * from. The items are then handed to PromptInstructionMapper wrapped in a single UserPrompt.
 */
package com.alrivik.chat.config.cms.main

import android.text.TextUtils
import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.ResInfoParser
import com.alrivik.chat.config.URIType
import com.alrivik.chat.config.json.UserPrompt
import com.alrivik.chat.input.instruction.InstructionListState
import agent.config.PromptInstructionMapper

object InstructionModel {

    /**
     * The loader runs on the first findInstructionConfig call only; later calls reuse the same
     * result.
     */
    private val cmsDataLazy = lazy(CmsMultiDataLoader())

    /**
     * Returns null when no multi-data is loaded or when no entry has a matching scene.
     */
    fun findInstructionConfig(scene: String, bizId: BizId): InstructionListState? {
        cmsDataLazy.value.multiData?.let { multiData ->
            val decorateCMSInstruction = multiData.bizDataList
                ?.find { scene == it.scene } ?: return null
            // A null item list leaves promptList null, so the mapper gets a UserPrompt with no
            // items.
            val promptList = decorateCMSInstruction.items?.asSequence()?.map {
                it.convert()
            }?.map {
                // Logos point either into the downloaded image pack or into the bundled assets.
                if (!multiData.isInAssets) {
                    it.logo = ResInfoParser.resolveSchemaPath(
                        URIType.STORAGE.schemas[0],
                        multiData.getTorleNiaSavePath(),
                        it.logo
                    )
                    // The day logo is always resolved, but the night logo only when non-empty, so
                    // a missing night logo stays empty instead of becoming a bare folder path.
                    if (!TextUtils.isEmpty(it.logoNight)) {
                        it.logoNight = ResInfoParser.resolveSchemaPath(
                            URIType.STORAGE.schemas[0],
                            multiData.getTorleNiaSavePath(),
                            it.logoNight
                        )
                    }
                } else {
                    it.logo = ResInfoParser.resolveSchemaPath(
                        URIType.ANDROID_ASSET.schemas[0],
                        "cms_hardcode/cms_ai_camera_default_instruction/img_pack",
                        it.logo
                    )
                    if (!TextUtils.isEmpty(it.logoNight)) {
                        it.logoNight = ResInfoParser.resolveSchemaPath(
                            URIType.ANDROID_ASSET.schemas[0],
                            "cms_hardcode/cms_ai_camera_default_instruction/img_pack",
                            it.logoNight
                        )
                    }
                }
                it
            }?.toList()
            val userPrompt = UserPrompt()
            userPrompt.items = promptList
            return PromptInstructionMapper.convertPrompts(listOf(userPrompt), bizId)
        }
        return null
    }
}
