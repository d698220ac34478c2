/*
 * CMS entry pairing a scene name with its optional list of instruction items.
 */
package com.alrivik.chat.config.cms.main

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class CmsMainBizInstructionConfig : BaseCMSBizData() {
    var scene: String = ""
    var items: List<CmsMainBizInstructionData>? = null
}
