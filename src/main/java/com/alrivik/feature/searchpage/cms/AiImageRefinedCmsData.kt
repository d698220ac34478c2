/*
 * CMS switch and default entry text for AI image editing.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class AiImageRefinedCmsData : BaseCMSBizData() {
    /**
     * The switch is a string that defaults to "1", not a boolean.
     */
    @JSONField(name = "func_enable")
    var funcEnable: String = "1"

    @JSONField(name = "text")
    var text = "AI改图｜去路人·换穿搭·改表情"
}
