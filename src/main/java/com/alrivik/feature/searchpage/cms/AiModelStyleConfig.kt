/*
 * CMS record that pairs a numeric style type with a light tool id.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class AiModelStyleConfig : BaseCMSBizData() {
    /**
     * The JSON key is type and maps to style; the value is 0 when the key is absent.
     */
    @JSONField(name = "type")
    var style: Int = 0

    @JSONField(name = "light_tool_id")
    var lightToolId: String = ""
}
