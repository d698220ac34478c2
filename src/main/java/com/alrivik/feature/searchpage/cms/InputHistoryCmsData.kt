/*
 * CMS data for input history: entries for each tool and a flag for showing icons.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class InputHistoryCmsData : BaseCMSBizData() {

    /**
     * Stays null, not empty, when items is absent, so a null check is needed before use.
     */
    @JSONField(name = "items")
    var items: List<InputHistoryItemConfig>? = null

    @JSONField(name = "show_icon")
    var showIcon: Boolean = false
}
