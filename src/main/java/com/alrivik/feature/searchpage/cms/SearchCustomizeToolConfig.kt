/*
 * Describes a CMS payload that groups AI tool entries by business id, with each group's list
 * parsed into BaseAiToolData objects.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.feature.searchpage.aitool.BaseAiToolData

@Keep
class SearchCustomizeToolConfig : BaseCMSBizData() {
    @JSONField(name = "biz_tool_list")
    var bizToolList: List<CustomizeToolData>? = null

    @Keep
    class CustomizeToolData {
        @JSONField(name = "biz_id")
        var bizId = ""

        @JSONField(name = "ai_tool_list")
        var toolList: List<BaseAiToolData>? = null
    }
}
