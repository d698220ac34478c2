package com.alrivik.chat.config.cms.main

import app.context2.Logger2
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData

/**
 * Loads the main-biz instruction config (with its image pack) from CMS once, falling back to the
 * copy bundled under assets/cms_hardcode when CMS has none. Used as InstructionModel's lazy
 * initializer.
 */
internal class CmsMultiDataLoader : () -> CmsMultiDataLoader.Loaded {

    /** The loaded data; null when neither CMS nor the bundled copy has it. */
    class Loaded(val multiData: CMSMultiData<CmsMainBizInstructionConfig>?)

    override fun invoke(): Loaded {
        val data = try {
            CMSService.getInstance().getMultiDataConfig(RES_CODE, CmsMainBizInstructionConfig::class.java)
                ?: CMSService.getInstance().getMultiHardcodeDataConfig(RES_CODE, CmsMainBizInstructionConfig::class.java)
        } catch (e: Exception) {
            Logger2.logError("", e)
            null
        }
        return Loaded(data)
    }

    private companion object {
        /** The resource code; its bundled copy lives in assets/cms_hardcode/<code>/. */
        const val RES_CODE = "cms_ai_camera_default_instruction"
    }
}
