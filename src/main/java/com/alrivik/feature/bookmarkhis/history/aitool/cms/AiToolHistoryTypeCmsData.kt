/*
 * Holds AI tool type config parsed from CMS JSON: a list under ai_tool_type_list whose entries map
 * title and ai_type (read into toolId).
 */
package com.alrivik.feature.bookmarkhis.history.aitool.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class AiToolHistoryTypeCmsData : BaseCMSBizData() {
    @JSONField(name = "ai_tool_type_list")
    var aiToolHistoryTypeList: List<AiToolHistoryTypeBean>? = null

    @Keep
    class AiToolHistoryTypeBean {
        @JSONField(name = "title")
        var title: String? = null

        @JSONField(name = "ai_type")
        var toolId: String? = null
    }
}
